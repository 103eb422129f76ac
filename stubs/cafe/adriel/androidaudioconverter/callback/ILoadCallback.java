package cafe.adriel.androidaudioconverter.callback;

/** Stand-in for the audio converter's load callback. */
public interface ILoadCallback {
    void onSuccess();

    void onFailure(Exception error);
}
