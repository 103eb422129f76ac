/*
 * Shows a permission-rationale dialog that lists each permission group covered by the requested
 * permissions once, with the system's label and icon for that group. The constructor fills a fixed
 * permission-to-group table and keeps the requested list. onCreate inflates the dialog layout,
 * binds the title and both buttons, then builds one row per distinct known group, adding a fixed
 * reason text for four of them. The RationaleDialog overrides hand that same list and the two
 * bound buttons back to the base class, so the buttons are null until onCreate has run.
 */
package com.renvanex.qsgdmj.dialog;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvanex.qsgdmj.Utils.GameUtils;
import com.permissionx.guolindev.dialog.RationaleDialog;
import com.unity3d.player.MainActivity;
import com.unity3d.player.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class AuthDialog extends RationaleDialog {
    private View negativeBtn;
    private View positiveBtn;
    private TextView messageText;
    private String title;
    /**
     * Maps a permission name to its platform group name; a requested permission missing from this
     * table gets no row in the dialog.
     */
    private Map<String, String> map = new HashMap<>();

    /**
     * Holds the groups that already have a row, so permissions sharing a group, e.g. READ_SMS and
     * SEND_SMS, produce one row. It is never cleared, so building again on the same dialog adds no
     * row for a group already shown.
     */
    private HashSet<String> groupSet = new HashSet<>();

    /**
     * Stored as passed, not copied, and returned as-is by getPermissionsToRequest.
     */
    private List<String> _permissions;

    private LinearLayout permissionsLayout;

    public AuthDialog(Context context,String title, List<String> permissions) {
        super(context, R.style.CustomDialog);
        this.title = title;
        map.put("android.permission.READ_CALENDAR","android.permission-group.CALENDAR");
        map.put("android.permission.WRITE_CALENDAR","android.permission-group.CALENDAR");
        map.put("android.permission.READ_CALL_LOG","android.permission-group.CALL_LOG");
        map.put("android.permission.WRITE_CALL_LOG","android.permission-group.CALL_LOG");
        map.put("android.permission.PROCESS_OUTGOING_CALLS","android.permission-group.CALL_LOG");
        map.put("android.permission.CAMERA","android.permission-group.CAMERA");
        map.put("android.permission.READ_CONTACTS","android.permission-group.CONTACTS");
        map.put("android.permission.WRITE_CONTACTS","android.permission-group.CONTACTS");
        map.put("android.permission.GET_ACCOUNTS","android.permission-group.CONTACTS");
        map.put("android.permission.ACCESS_FINE_LOCATION","android.permission-group.LOCATION");
        map.put("android.permission.ACCESS_COARSE_LOCATION","android.permission-group.LOCATION");
        map.put("android.permission.RECORD_AUDIO","android.permission-group.MICROPHONE");
        map.put("android.permission.READ_PHONE_STATE","android.permission-group.PHONE");
        map.put("android.permission.READ_PHONE_NUMBERS","android.permission-group.PHONE");
        map.put("android.permission.CALL_PHONE","android.permission-group.PHONE");
        map.put("android.permission.ANSWER_PHONE_CALLS","android.permission-group.PHONE");
        map.put("com.android.voicemail.permission.ADD_VOICEMAIL","android.permission-group.PHONE");
        map.put("android.permission.USE_SIP","android.permission-group.PHONE");
        map.put("android.permission.ACCEPT_HANDOVER","android.permission-group.PHONE");
        map.put("android.permission.BODY_SENSORS","android.permission-group.SENSORS");
        map.put("android.permission.SEND_SMS","android.permission-group.SMS");
        map.put("android.permission.RECEIVE_SMS","android.permission-group.SMS");
        map.put("android.permission.READ_SMS","android.permission-group.SMS");
        map.put("android.permission.RECEIVE_WAP_PUSH","android.permission-group.SMS");
        map.put("android.permission.RECEIVE_MMS","android.permission-group.SMS");
        map.put("android.permission.READ_EXTERNAL_STORAGE","android.permission-group.STORAGE");
        map.put("android.permission.WRITE_EXTERNAL_STORAGE","android.permission-group.STORAGE");

        _permissions = permissions;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameUtils.hideNavigation(MainActivity.activity);
        setContentView(R.layout.custom_dialog_layout);
        negativeBtn = findViewById(R.id.negativeBtn);
        positiveBtn = findViewById(R.id.positiveBtn);
        permissionsLayout = findViewById(R.id.permissionsLayout);
        // The title goes in the dialog layout's permissionName view; each row has its own view
        // with that id, which is why rows look it up on the inflated item instead.
        messageText = findViewById(R.id.permissionName);
        messageText.setText(title);
        // Must come after the findViewById calls, because every row is added to permissionsLayout.
        buildPermissionsLayout();
    }

    private void buildPermissionsLayout(){
        // Rows follow the first appearance of each group in the list: [RECORD_AUDIO, CAMERA,
        // RECORD_AUDIO] yields a MICROPHONE row, then a CAMERA row.
        for (String p:_permissions){
            String group  = map.get(p);
            if (group == null){
                continue;
            }
            if (groupSet.contains(group)==false){
                // With a null parent the item root's layout attributes are not applied at
                // inflation; addView later gives it the container's default layout params.
                View v = LayoutInflater.from(getContext()).inflate(R.layout.permissions_item,null);
                TextView nameText = v.findViewById(R.id.permissionName);
                TextView des = v.findViewById(R.id.permissionDes);
                ImageView iconImage = v.findViewById(R.id.permissionIcon);
                try {
                    PermissionGroupInfo gpinfo = getContext().getPackageManager().getPermissionGroupInfo(group,0);
                    CharSequence desCS = gpinfo.loadLabel(getContext().getPackageManager());
                    // The group icon id is resolved against the "android" package resources, where
                    // these platform groups are defined, not against this app's resources.
                    Resources pRes = getContext().getPackageManager().getResourcesForApplication("android");
                    Drawable icon = pRes.getDrawable(gpinfo.icon);

                    nameText.setText(desCS);
                    iconImage.setImageDrawable(icon);

                    // Only LOCATION, STORAGE, PHONE and MICROPHONE get a reason line; STORAGE and
                    // MICROPHONE share the same text, and other groups keep whatever the item
                    // layout gives permissionDes.
                    if (group.equals("android.permission-group.LOCATION")){
                        des.setText("防作弊功能需要此权限");
                    }else if (group.equals("android.permission-group.STORAGE")){
                        des.setText("语音聊天功能需要此权限");
                    }else if (group.equals("android.permission-group.PHONE")){
                        des.setText("为了避免账号冲突需要此权限");
                    }else if (group.equals("android.permission-group.MICROPHONE")){
                        des.setText("语音聊天功能需要此权限");
                    }

                    // The row is shown and its group recorded only after every lookup succeeded;
                    // on NameNotFoundException neither happens, so a later permission of the same
                    // group tries again.
                    permissionsLayout.addView(v);
                    groupSet.add(group);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public List<String> getPermissionsToRequest() {
        // Returns every requested permission, including those that got no row.
        return _permissions;
    }

    @Override
    public View getNegativeButton() {
        return negativeBtn;
    }

    @Override
    public View getPositiveButton() {
        return positiveBtn;
    }
}
