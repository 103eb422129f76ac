package cafe.adriel.androidaudioconverter;

import android.content.Context;

import cafe.adriel.androidaudioconverter.callback.IConvertCallback;
import cafe.adriel.androidaudioconverter.callback.ILoadCallback;
import cafe.adriel.androidaudioconverter.model.AudioFormat;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * Working replacement for the audio converter: hands the conversion to the machine's ffmpeg
 * program (Debian's), which writes the same name with the format's extension beside the source.
 * A conversion runs to its end before convert() returns.
 */
public class AndroidAudioConverter {
    private File file;
    private AudioFormat format;
    private IConvertCallback callback;

    public static void load(Context context, ILoadCallback callback) {
        try {
            run("ffmpeg", "-version");
            callback.onSuccess();
        } catch (Exception e) {
            callback.onFailure(e);
        }
    }

    public static AndroidAudioConverter with(Context context) {
        return new AndroidAudioConverter();
    }

    public AndroidAudioConverter setFile(File source) {
        file = source;
        return this;
    }

    public AndroidAudioConverter setFormat(AudioFormat target) {
        format = target;
        return this;
    }

    public AndroidAudioConverter setCallback(IConvertCallback convertCallback) {
        callback = convertCallback;
        return this;
    }

    /**
     * A null file throws a NullPointerException here, while the library's convert() reports a
     * missing file through onFailure instead.
     */
    public void convert() {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String extension = "." + format.name().toLowerCase(Locale.ROOT);
        File converted = new File(file.getParentFile(), (dot < 0 ? name : name.substring(0, dot)) + extension);
        try {
            if (!file.isFile()) {
                throw new IOException("no file to convert: " + file);
            }
            run("ffmpeg", "-y", "-loglevel", "error", "-i", file.getPath(), converted.getPath());
            callback.onSuccess(converted);
        } catch (Exception e) {
            callback.onFailure(e);
        }
    }

    private static void run(String... command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        int code = process.waitFor();
        if (code != 0) {
            throw new IOException(String.join(" ", command) + " exited with " + code);
        }
    }
}
