package cafe.adriel.androidaudioconverter.model;

/** Stand-in for the audio converter's target formats; the name in lower case is the extension. */
public enum AudioFormat {
    MP3
}
