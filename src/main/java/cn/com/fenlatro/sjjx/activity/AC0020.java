/*
 * Shows the logged-in user's profile and replaces the head photo. initData fills the texts through
 * the overridable setUserInfo, then shows the photo from a stored local path if there is one, and
 * otherwise hands the server path to ImageUtil together with the cache folder. Tapping the photo
 * opens the gallery. onActivityResult turns the picked image into a file path, reads the whole
 * file into memory, Base64-encodes it and uploads it. onResultReceived then stores the server path
 * and the local path in shared preferences and shows the new picture, using the mPicPath that
 * onActivityResult set before the upload started.
 */
package cn.com.fenlatro.sjjx.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.fenlatro.common.user.dto.UserStuDto;
import cn.com.fenlatro.sjjx.R;
import cn.com.fenlatro.sjjx.constants.json_key.WC0020JsonKey;
import cn.com.fenlatro.sjjx.constants.modules.AC002xConst;
import cn.com.fenlatro.sjjx.util.FileUtil;
import cn.com.fenlatro.sjjx.util.ImageUtil;
import cn.com.fenlatro.sjjx.util.StringUtil;
import cn.com.fenlatro.sjjx.util.WebServiceTool;
import cn.com.fenlatro.sjjx.view.CircleImageView;
import cn.com.fenlatro.sjjx.ws.WSHelper;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;

import org.json.JSONObject;

/**
 * 个人资料 (student): the user's data and head photo. Tapping the photo picks an image, uploads it
 * (wc0020/uploadPhoto) and keeps its path as XQ_LOCAL_HEAD_PHOTO.
 */
public class AC0020 extends SchBaseActivity implements AC002xConst {
    private ImageButton     mibBackOrMenu;
    private ImageButton     mibAddOrEdit;
    private TextView        mtvTitle;
    private CircleImageView mcivPhoto;
    protected TextView      mtvName;
    protected TextView      mtvInSchId;
    protected TextView      mtvSchNm;
    /**
     * These text views are protected so the teacher subclass can fill the same views from its own
     * dto.
     */
    protected TextView      mtvClass;
    /** 選んだ画像のパス */
    private String          mPicPath;

    @Override
    public void onIcCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ac0020);
        initView(savedInstanceState);
        initData(savedInstanceState);
        setOnClickListener();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mibBackOrMenu = findViewById(R.id.ibBackOrMenu);
        mibAddOrEdit = findViewById(R.id.ibAddOrEdit);
        mibAddOrEdit.setVisibility(View.INVISIBLE);
        mtvTitle = findViewById(R.id.tvTitle);
        mtvTitle.setText(getResources().getString(R.string.title_activity_ac0020));
        mcivPhoto = findViewById(R.id.civPhoto);
        mtvName = findViewById(R.id.tvName);
        mtvInSchId = findViewById(R.id.tvInSchId);
        mtvSchNm = findViewById(R.id.tvSchNm);
        mtvClass = findViewById(R.id.tvClass);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setUserInfo();
        // 头像: local file, else the server path (cached), else the layout's default picture
        String localPath = super.getHeadPhotoLocalPath();
        String photoPath = super.getHeadPhotoPath();
        if (!StringUtil.isBlank(localPath)) {
            ImageUtil.setScaledImg(this, mcivPhoto, localPath, mcivPhoto.getWidth(), mcivPhoto.getHeight());
        } else if (!StringUtil.isBlank(photoPath)) {
            // The cache file name is the last path segment. For "a/b/p.jpg", lastIndexOf("/") is
            // 3, so substring(4) gives "p.jpg"; a path without "/" gives -1 + 1 = 0 and keeps the
            // whole string.
            ImageUtil.setImgFromDbPath(this, photoPath, FileUtil.getCacheRootPath(), photoPath.substring(photoPath.lastIndexOf("/") + 1),
                    mcivPhoto, R.drawable.common_default_head_pic);
        }
    }

    /** 用户信息の表示 (AC0023 shows the teacher's) */
    protected void setUserInfo() {
        UserStuDto stuDto = super.getStuDto();
        mtvName.setText(stuDto.name);
        mtvInSchId.setText(stuDto.inSchId);
        mtvSchNm.setText(stuDto.schNm);
        // The class line shows the raw classId as stored in the dto.
        mtvClass.setText(stuDto.classId);
    }

    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);
        mcivPhoto.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibBackOrMenu) {
            onBackPressed();
        } else if (v.getId() == R.id.civPhoto) {
            // ACTION_PICK on the external images collection opens an image picker, and its answer
            // returns to onActivityResult under REQUEST_LOAD_IMAGE.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, StartActivityForResult.REQUEST_LOAD_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, a cancelled pick and a missing result intent all stop here, so the
        // upload below starts only for a picked image.
        if (requestCode != StartActivityForResult.REQUEST_LOAD_IMAGE || resultCode != RESULT_OK || data == null) {
            return;
        }
        Uri uri = data.getData();
        // content: 媒体库から実パスを取る, file: そのまま
        if (URI_TYPE_CONTENT.equals(uri.getScheme())) {
            // Only the DATA column is requested, so after moving to the first row it is read as
            // column 0.
            Cursor c = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
            c.moveToFirst();
            mPicPath = c.getString(0);
            c.close();
        } else {
            mPicPath = uri.getPath();
        }
        File file = new File(mPicPath);
        // The buffer is sized to the whole file length cast to int. readFully either fills it
        // exactly or throws, and a file that ends early raises EOFException, which the IOException
        // catch below also handles.
        byte[] bytes = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(bytes);
        } catch (IOException e) {
            // After a read error no request is built and only a toast is shown.
            showErrorMsg("图片读取失败");
            return;
        }
        JSONObject param = new JSONObject();
        super.setJSONObjectItem(param, WC0020JsonKey.PHOTO_NM, file.getName());
        // NO_WRAP keeps the Base64 text on one line, without the line breaks DEFAULT inserts every
        // 76 characters, so it fits into a single JSON string value.
        super.setJSONObjectItem(param, WC0020JsonKey.PHOTO_BYTE_STRING, Base64.encodeToString(bytes, Base64.NO_WRAP));
        // The file type is the text after the last dot, so "img.photo.png" gives "png". A name
        // without a dot gives lastIndexOf -1, so substring(0) sends the whole name.
        super.setJSONObjectItem(param, WC0020JsonKey.PIC_FILE_TYPE, file.getName().substring(file.getName().lastIndexOf(".") + 1));
        WebServiceTool wst = new WebServiceTool(this, param, PRG_ID, "uploadPhoto");
        wst.setOnResultReceivedListener(this);
        asyncThreadPool.execute(wst);
    }

    @Override
    public void onResultReceived(String retJson, String wsMethod) {
        if (StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
            return;
        }
        // The data part of the reply is read as a plain Map, and the new server path is taken from
        // it under the INTENT_KEY_PHOTO_PATH key.
        Map<?, ?> ret = WSHelper.getResData(retJson, Map.class);
        // commit writes both paths in one synchronous edit, so they are stored before the picture
        // is redrawn.
        super.getSharedPreferences(this).edit().putString("XQ_HEAD_PHOTO", (String) ret.get(IntentKey.INTENT_KEY_PHOTO_PATH))
                .putString("XQ_LOCAL_HEAD_PHOTO", mPicPath).commit();
        // The picture is drawn from the picked local file, not fetched back from the server.
        ImageUtil.setScaledImg(this, mcivPhoto, mPicPath, mcivPhoto.getWidth(), mcivPhoto.getHeight());
    }
}
