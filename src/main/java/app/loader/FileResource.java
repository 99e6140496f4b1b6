/*
 * Glide Resource wrapping a single File; passing null to the constructor throws
 * NullPointerException with the given message.
 */
package app.loader;

import com.bumptech.glide.load.engine.Resource;

import java.io.File;
import java.util.Objects;

public class FileResource implements Resource<File> {
    public final File file;

    public FileResource(File resource) {
        this.file = Objects.requireNonNull(resource, "Argument must not be null");
    }

    @Override
    public Class<File> getResourceClass() {
       // Reports the file's runtime class, which is a File subclass if one was passed in.
       return (Class<File>) file.getClass();
    }

    @Override
    public final File get() {
        return file;
    }

    @Override
    public final int getSize() {
       // The size is fixed at 1 whatever the file's length, and recycle below releases nothing.
       return 1;
    }

    @Override
    public void recycle() {

    }
}
