package recording;

import java.io.File;

/**
 * What one recording writes: the file, the video's size in pixels and its bit rate in bit/s.
 */
public class RecordConfig {
    public final File outputFile;
    public final int width;
    public final int height;
    public final int bitRate;

    public RecordConfig(File outputFile, int width, int height, int bitRate) {
        this.outputFile = outputFile;
        this.width = width;
        this.height = height;
        this.bitRate = bitRate;
    }
}
