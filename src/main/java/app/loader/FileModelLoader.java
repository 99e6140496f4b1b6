package app.loader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;

import java.io.File;

/**
 * Glide ResourceDecoder that passes a File through unchanged. handles accepts every file and
 * option set, and decode wraps the given file in a FileResource, ignoring width, height and
 * options.
 */
public class FileModelLoader implements ResourceDecoder<File, File> {

    @Override
    public Resource<File> decode(@NonNull File model, int width, int height, @NonNull Options options) {
        return new FileResource(model);
    }

    @Override
    public boolean handles(@NonNull File model, @NonNull Options options) {
        return true;
    }
}
