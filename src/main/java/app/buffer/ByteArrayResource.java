package app.buffer;

import androidx.annotation.NonNull;

import java.util.Objects;

import resource.RecyclableResource;

/**
 * Wraps a byte array as a resource; the array is neither copied nor pooled.
 */
public class ByteArrayResource implements RecyclableResource<byte[]> {
    public final byte[] bytes;

    public ByteArrayResource(byte[] bArr) {
        Objects.requireNonNull(bArr, "Argument must not be null");
        this.bytes = bArr;
    }

    @Override // resource.RecyclableResource
    @NonNull
    public byte[] get() {
        return this.bytes;
    }

    @Override // resource.RecyclableResource
    @NonNull
    public Class<byte[]> getResourceClass() {
        return byte[].class;
    }

    @Override // resource.RecyclableResource
    public int size() {
        return this.bytes.length;
    }

    @Override // resource.RecyclableResource
    public void recycle() {
    }
}
