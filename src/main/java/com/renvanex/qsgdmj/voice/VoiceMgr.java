/*
 * Records microphone clips for the Unity side and plays clips it sends back, using a temp folder
 * on external storage. The lazily created singleton empties that folder and starts loading the
 * audio converter. startRecord writes an AAC file there; stopRecord stops the recorder and passes
 * the file to convertFile. convertFile converts it to MP3 and sends Unity, as "OnVoiceBase64", a
 * JSON object with the Base64 data and the duration in whole seconds, or an empty string on
 * failure. playVoice decodes a Base64 clip into a new MP3 file there and plays it through one
 * shared MediaPlayer. The path and start time pass from startRecord to stopRecord in static
 * fields, so each stopRecord acts on the most recent startRecord.
 */
package com.renvanex.qsgdmj.voice;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import cafe.adriel.androidaudioconverter.AndroidAudioConverter;
import cafe.adriel.androidaudioconverter.callback.IConvertCallback;
import cafe.adriel.androidaudioconverter.callback.ILoadCallback;
import cafe.adriel.androidaudioconverter.model.AudioFormat;

import com.renvanex.qsgdmj.Unity;
import com.unity3d.player.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceMgr {

    private static VoiceMgr instance;

    static final String TAG = "VoiceMgr";
    static String filePath;
    static String fileName;

    static final String FOLDER_NAME = "qsgdmjTemp";

    static MediaRecorder mMediaRecorder;

    private static MediaPlayer player;

    static long startTime;

    /**
     * Created on the first call, whose constructor deletes the files left in the temp folder.
     */
    public static VoiceMgr getInstance() {
        if (instance == null) {
            instance = new VoiceMgr();
        }
        return instance;
    }

    static boolean hasInit = false;

    private VoiceMgr() {
        clearTemp();
        initConvert();
    }

    private String getFolderPath(){
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+FOLDER_NAME;
    }

    private void clearTemp(){
        String targetPath = getFolderPath();
        File file = new File(targetPath);
        if(file.exists()){
            deleteFile(file);
        }
    }

    /**
     * Deletes files recursively but never a directory itself, since a directory only has its
     * children removed; after clearTemp the folder stays, empty. Failed deletes are ignored.
     */
    private void deleteFile(File oldPath){
        if (oldPath.isDirectory()){
            File[] files = oldPath.listFiles();
            if (files != null){
                for (int i=0;i<files.length;i++){
                    deleteFile(files[i]);
                }
            }
        }else if(oldPath.exists()){
            oldPath.delete();
        }
    }

    /**
     * The Base64 clip is written to a timestamped .mp3 and played from there.
     */
    public void playVoice(String base64Code){

        long timeStamp = System.currentTimeMillis();
        String folder = getFolderPath();
        File folderFile = new File(folder);
        // The millisecond timestamp gives each clip its own file; two calls in the same
        // millisecond share a path.
        String voicePath = folder + "/" + "voice_"+timeStamp+".mp3";

        if(!folderFile.exists()){
            folderFile.mkdir();
        }
        try {
            // A decode failure is only logged; playback is still attempted and any error from it
            // is caught below.
            decoderBase64File(base64Code,voicePath);
        } catch (Exception e) {
            Log.e(TAG, "decoderBase64File fail");
        }

        // Only one clip plays at a time; any earlier player is released before a new one is made.
        if(player != null) {
            if(player.isPlaying()){
                player.stop();
            }
            player.release();
            player = null;
        }

        player = new MediaPlayer();

        try {
            player.setDataSource(voicePath);
            player.setLooping(false);
            // prepare() is synchronous, so the calling thread waits until the file is ready.
            player.prepare();
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (player != null){
                        if (player.isPlaying()){
                            player.seekTo(0);
                        }
                    }
                    // Returning false leaves the error unhandled from MediaPlayer's point of view.
                    return false;
                }
            });
            player.start();

        } catch (Exception e) {
            Log.e(TAG, "MediaPlayer play fail");
        }
    }


    public void decoderBase64File(String base64Code, String targetPath)
            throws Exception {
        // DEFAULT decoding tolerates line breaks such as those DEFAULT encoding inserts; the
        // stream is closed even if write throws.
        byte[] buffer = Base64.decode(base64Code,Base64.DEFAULT);
        try (FileOutputStream out = new FileOutputStream(targetPath)) {
            out.write(buffer);
        }
    }

    public String encodeBase64FileWithFile(File file) throws Exception {
        FileInputStream inputFile = new FileInputStream(file);
        // Uses one array sized to the whole file; encoding with DEFAULT wraps the output in lines
        // of 76 characters.
        byte[] buffer = new byte[(int) file.length()];
        inputFile.read(buffer);
        inputFile.close();
        return Base64.encodeToString(buffer,Base64.DEFAULT);
    }

    public void startRecord() {
        // Set before the recorder is configured, so the reported duration includes setup time.
        startTime = System.currentTimeMillis();
        if (mMediaRecorder == null) {
            mMediaRecorder = new MediaRecorder();
        }

        try {
            // 设置音频采集方式
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // 设置输出文件的格式
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            // 设置音频数据编码
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);



            // 16000 Hz sampling and 16000 bit/s encoding give about 2000 bytes of AAC per second
            // of recording.
            mMediaRecorder.setAudioSamplingRate(16000);
            mMediaRecorder.setAudioEncodingBitRate(16000);

            long timeStamp = System.currentTimeMillis();
            String folder = getFolderPath();
            fileName = "rec_"+timeStamp+".aac";
            File tempFile = new File(folder);

            if (!tempFile.exists()){
                tempFile.mkdir();
            }

            // Kept static so stopRecord can convert or delete this file.
            filePath = folder + "/" + fileName;
            mMediaRecorder.setOutputFile(filePath);

            // 准备、开始
            mMediaRecorder.prepare();
            mMediaRecorder.start();
        } catch (IllegalStateException e) {
            // Start failures are only logged and nothing is sent to Unity; it hears of the failure
            // when the later stopRecord fails.
            Log.i(TAG,
                    "call startAmr(File mRecAudioFile) failed!"
                            + e.getMessage());
        } catch (IOException e) {
            Log.i(TAG,
                    "call startAmr(File mRecAudioFile) failed!"
                            + e.getMessage());
        }


    }


    public void stopRecord() {
        // Without a prior startRecord, this fresh recorder was never started, so stop() throws
        // IllegalStateException and the failure branch sends an empty string to Unity.
        if (mMediaRecorder == null) {
            mMediaRecorder = new MediaRecorder();
        }
        try {
            mMediaRecorder.stop();
            mMediaRecorder.release();
            mMediaRecorder = null;
            // Wall-clock duration in milliseconds; e.g. 3200 ms becomes 4 seconds in convertFile.
            long duration = System.currentTimeMillis() - startTime;
            convertFile(filePath,duration);
            filePath = "";

        } catch (RuntimeException e) {
            Log.i(TAG,"stop record failed 1");
            if (mMediaRecorder != null) {
                Log.i(TAG,"stop record failed 2");
                mMediaRecorder.reset();
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
            if (filePath != null) {
                Log.i(TAG,"stop record failed 3");
                // Removes the partial recording so the temp folder doesn't keep it.
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
            }
            filePath = "";
            Log.i(TAG,"stop record failed!" + e.getMessage());
            Unity.sendUnity("OnVoiceBase64", "");
        }
    }





    public void convertFile(String path,long time){
        File aacFile = new File(path);
        IConvertCallback callback = new IConvertCallback() {
            @Override
            public void onSuccess(File file) {
                try {
                    String result = encodeBase64FileWithFile(file);
                    JSONObject jsonObj = new JSONObject();
                    try {
                        jsonObj.put("data", result);
                        // Rounded up to whole seconds: a time of 1500 gives ceil(1.5) = 2.
                        jsonObj.put("duration", Math.ceil(time/1000.0));
                        Unity.sendUnity("OnVoiceBase64", jsonObj.toString());
                    } catch (JSONException e) {
                        Log.i(TAG, "convertFile failed "+e.getMessage());
                        // Failure paths delete the AAC source; after a success both the AAC and
                        // the converted file stay until the next clearTemp.
                        aacFile.delete();
                        Unity.sendUnity("OnVoiceBase64", "");
                    }
                }catch (Exception e){
                    Log.i(TAG,"convert failed "+e.getMessage());
                    aacFile.delete();
                    Unity.sendUnity("OnVoiceBase64", "");
                }
            }
            @Override
            public void onFailure(Exception error) {
                Log.e(TAG, "convert onFailure "+error.getMessage());
                aacFile.delete();
                Unity.sendUnity("OnVoiceBase64", "");
            }
        };
        AndroidAudioConverter.with(MainActivity.activity)
                .setFile(aacFile)
                .setFormat(AudioFormat.MP3)
                .setCallback(callback)
                .convert();
    }

    public void initConvert(){
        ILoadCallback iLoadCallback = new ILoadCallback() {
            @Override
            public void onSuccess() {
                Log.i(TAG,"FFmpeg  init success ");
            }
            @Override
            public void onFailure(Exception error) {
                Log.i(TAG,"FFmpeg  init failed ");
            }
        };
        // The load result is only logged; convertFile does not wait for it or check it.
        AndroidAudioConverter.load(MainActivity.activity, iLoadCallback);
    }
}
