/*
 * Drives the permission and image-picking flows through Robolectric. A game command opens an
 * AuthDialog, its positive button leads to a system permission request, and the test feeds a grant
 * or a denial back through onRequestPermissionsResult before checking what reached the game. The
 * helpers build on one another, with answer calling ask, so each step expects the previous dialog
 * or request to be the latest one the shadows recorded. The image tests walk the pick result
 * (request code 1001) and then the crop result (1002) in that order, because the crop request
 * exists only once the pick result has been received.
 */
package com.renvanex.qsgdmj.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvanex.qsgdmj.AppCase;
import com.renvanex.qsgdmj.R;
import com.renvanex.qsgdmj.ReceiveType;
import com.renvanex.qsgdmj.SendType;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

public class PermissionsTest extends AppCase {

    /**
     * Reads the text of a TextView found by id inside a single permission row; the cast fails if
     * the id names a view of another kind.
     */
    private String text(ViewGroup row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The player reads the reason dialog and goes on: the system is asked. */
    private ShadowActivity.PermissionsRequest ask(String command, String... expected) {
        game(command, "");
        // The reason dialog must be the most recent dialog shown, so no other dialog may open
        // between the command and this check.
        Dialog reason = ShadowDialog.getLatestDialog();
        assertTrue(reason instanceof AuthDialog && reason.isShowing());
        reason.findViewById(R.id.positiveBtn).performClick();
        // The click only posts work, so the main looper is idled before the shadow is asked for
        // the recorded request.
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Order matters here: assertArrayEquals compares the requested permissions element by
        // element.
        assertArrayEquals(expected, request.requestedPermissions);
        return request;
    }

    /** The player answers the system's request. */
    private void answer(String command, boolean grant, String... expected) {
        ShadowActivity.PermissionsRequest request = ask(command, expected);
        // A new int array is all zeros, and PERMISSION_GRANTED is 0, so a grant leaves it as it is
        // and only a denial fills it with PERMISSION_DENIED.
        int[] results = new int[expected.length];
        if (grant) {
            shadowOf(app).grantPermissions(expected);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
            // Denied once, Android would explain before asking again.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(expected[0], true);
        }
        // The activity's callback is called directly with the request code that ask recorded, so
        // the code under test can match it to its own pending request.
        activity.onRequestPermissionsResult(request.requestCode, expected, results);
        idle();
    }

    @Test
    public void dialogShowsOneRowPerGroupWithItsReason() {
        // Fine and coarse location are two permissions that are expected to share one row, so four
        // permissions give three rows.
        List<String> permissions = Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        AuthDialog dialog = new AuthDialog(activity, "请允许以下权限", permissions);
        dialog.show();
        assertEquals("请允许以下权限", ((TextView) dialog.findViewById(R.id.permissionName)).getText().toString());
        ViewGroup rows = dialog.findViewById(R.id.permissionsLayout);
        assertEquals(3, rows.getChildCount());
        String[][] expected = {{"位置信息", "防作弊功能需要此权限"}, {"麦克风", "语音聊天功能需要此权限"}, {"相机", "游戏功能需要此权限"}};
        for (int i = 0; i < 3; i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            assertEquals(expected[i][0], text(row, R.id.permissionName));
            assertEquals(expected[i][1], text(row, R.id.permissionDes));
        }
        // The dialog keeps the full list, both location permissions included, for the request it
        // makes later.
        assertEquals(permissions, dialog.getPermissionsToRequest());
    }

    @Test
    public void aGrantedLocationReachesTheGame() throws Exception {
        // Both location permissions are requested together, with fine location first.
        answer(ReceiveType.REQUEST_LOCATION_PERMISSION, true,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        assertEquals(Arrays.asList("true"), sent(SendType.REQUEST_LOCATION_PERMISSION_CALLBACK));
    }

    @Test
    public void aDeniedMicrophoneReachesTheGameAndCanBeAskedAgain() throws Exception {
        answer(ReceiveType.REQUEST_MICROPHONE_PERMISSION, false, Manifest.permission.RECORD_AUDIO);
        // With the rationale flag set after the denial, a second AuthDialog is expected instead of
        // a second system request.
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again instanceof AuthDialog && again.isShowing());
        again.findViewById(R.id.negativeBtn).performClick();
        idle();
        // Declining the second dialog leaves exactly one "false" in the recorded callback
        // messages.
        assertEquals(Arrays.asList("false"), sent(SendType.REQUEST_LOCATION_PERMISSION_CALLBACK));
        int first = shadowOf(activity).getLastRequestedPermission().requestCode;
        int second = ask(ReceiveType.REQUEST_MICROPHONE_PERMISSION, Manifest.permission.RECORD_AUDIO).requestCode;
        // Each request is expected to carry a new request code, so the two requests can be told
        // apart when results arrive.
        assertTrue(first != second);
    }

    @Test
    public void selectImagePicksCropsAndSendsThePng() throws Exception {
        game(ReceiveType.SelectImage, "");
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The pick is started with code 1001, and the crop that follows with 1002.
        assertEquals(1001, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // The photo file is never created; only its file Uri travels in the result.
        File photo = new File(Environment.getExternalStorageDirectory(), "photo.jpg");
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1002, crop.requestCode);
        // The crop intent names its destination in the "output" extra, and the test plays the
        // cropper by writing a 4 by 4 red JPEG there at quality 90.
        Uri output = crop.intent.getParcelableExtra("output");
        Bitmap cropped = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The crop result carries no data intent, so the code must read the image from the output
        // file it chose.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null);
        File avatar = new File(sent(SendType.AvatarPath).get(0));
        byte[] png = Files.readAllBytes(avatar.toPath());
        // A PNG file starts with 0x89 followed by "PNG", so matching these four bytes shows that
        // the JPEG crop was written out again as PNG.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
    }

    @Test
    public void aPickWithNoFilePathStillCropsAndACropWithNoImageSendsNothing() throws Exception {
        game(ReceiveType.SelectImage, "");
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // a provider whose rows have no _data column
        Uri shared = Uri.parse("content://com.renvanex.qsgdmj.fileprovider/update/photo.jpg");
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(shared));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1002, crop.requestCode);
        // Nothing was written to the crop output, so with invalid data disallowed, decoding yields
        // no bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as Android decodes an empty file
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // With no bitmap there is no avatar file, and no AvatarPath message is sent.
        assertTrue(sent(SendType.AvatarPath).isEmpty());
    }
}
