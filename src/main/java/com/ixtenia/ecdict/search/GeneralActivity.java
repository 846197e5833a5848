/*
 * Lets the user pick a gallery image or take a camera photo, crops it, sends the crop to a cloud
 * OCR service and shows the recognized text, which the translate and search buttons then pass on.
 * takePic starts the picker (request code 2) or the camera (request code 1), and onActivityResult
 * sends both to beginCrop. The crop comes back with request code 6709 and reaches handleCrop,
 * which decodes it, saves it as a JPEG and picks one of three recognition calls. The access token
 * is requested in onCreate and tracked by hasGotToken, and recognition runs only once that flag is
 * true. Each recognition callback writes the recognized lines, or the error message, into
 * infoTextView.
 */
package com.ixtenia.ecdict.search;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.jni.JniInterface;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.WordSimple;
import com.ixtenia.ecdict.ActivityFragment;
import com.ixtenia.ecdict.EnglishTranstab;
import com.ixtenia.ecdict.R;
import com.ixtenia.ecdict.base.BaseActivity;
import com.ixtenia.ecdict.util.AppConfig;
import com.ixtenia.ecdict.util.CommonUtil;
import com.ixtenia.ecdict.util.FileHelper;
import com.ixtenia.ecdict.widget.SmartImageView;
import com.ixtenia.framework.crop.Crop;
import com.ixtenia.framework.crop.CropImageActivity;
import com.ixtenia.framework.download.ZipUtils;

import java.io.File;
import java.io.InputStream;
import java.util.Random;

/**
 * @description 拍照文字识别
 */
public class GeneralActivity extends BaseActivity {
    private static final int REQUEST_CODE_PICK_IMAGE = 101;
    private static final int REQUEST_CODE_CAMERA = 102;

    private TextView infoTextView;
    private Button btnTran, btnSearch;
    private SmartImageView mImageView;
    private RelativeLayout flowView;

    /**
     * Camera output file, set when the camera option is chosen; onActivityResult crops it for
     * request code 1 only if it is non-null.
     */
    private File tempFile;
    /**
     * Name of the JPEG that handleCrop writes through FileHelper.getPathAndClear; the recognition
     * path is built by appending this same name to AppConfig.DB_TOPATH, so the two uses must stay
     * in step.
     */
    private String fileName = "ocrtral.jpg";//临时文件名
    /**
     * Set true only in the token success callback; initAccessTokenWithAkSk returns early once it
     * is true, and handleCrop starts recognition only when it is true.
     */
    private boolean hasGotToken = false;//标记是否已获取token

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general);

        initTitleBar("拍照识别");
        infoTextView = (TextView) findViewById(R.id.info_text_view);
        btnTran = (Button) findViewById(R.id.tran_button);
        btnSearch = (Button) findViewById(R.id.search_button);
        mImageView = (SmartImageView) findViewById(R.id.prev_img);
        flowView = (RelativeLayout) findViewById(R.id.flow_view);

        findViewById(R.id.take_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePic();
            }
        });

        // The title bar's right button opens the same picture chooser as the take button.
        btnRight.setText(" 拍照 ");
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePic();
            }
        });

        btnTran.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = infoTextView.getText().toString();
                // The branch runs when CommonUtil.checkEmpty accepts the text; otherwise the user
                // is asked to take a photo first.
                if (CommonUtil.checkEmpty(str)){
                    // Static hook in AppConfig, notified with 1 and the raw text before the
                    // handoff; when it is null nobody is told.
                    if (AppConfig.addListener != null){
                        AppConfig.addListener.add(1, str);
                    }
                    // The text reaches EnglishTranstab through its static fields rather than
                    // intent extras, so result and select must be set before startActivity.
                    EnglishTranstab.result = str.trim();
                    EnglishTranstab.select = 1;
                    startActivity(new Intent(GeneralActivity.this, EnglishTranstab.class));
                    onStartActivityAnim();
                }else{
                    showToast("请先拍照");
                }
            }
        });

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = infoTextView.getText().toString();
                if (CommonUtil.checkEmpty(str)){
                    // Search sets only EnglishTranstab.result and passes type 5 and select 1 to
                    // ActivityFragment as extras.
                    EnglishTranstab.result = str.trim();
                    startActivity(new Intent(GeneralActivity.this, ActivityFragment.class)
                            .putExtra("type", 5).putExtra("select", 1));
                    onStartActivityAnim();
                }else{
                    showToast("请先拍照");
                }
            }
        });

        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        //申请读取手机状态权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and later, READ_PHONE_STATE is requested with request code 100 if it is
            // denied; the answer is not waited for, and token setup below starts straight away.
            int readPhone = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
            if (readPhone == PackageManager.PERMISSION_DENIED) {
                String[] permissions = new String[1];
                permissions[0] = Manifest.permission.READ_PHONE_STATE;
                ActivityCompat.requestPermissions(this, permissions, 100);
            }
        }

        // 初始化OCR访问令牌
        initAccessTokenWithAkSk();
    }

    public void takePic() {
        // The order matters: index 0 is the gallery and index 1 the camera, matching the which
        // checks below.
        String[] items = new String[2];
        items[0] = tranData("选择本地图片");
        items[1] = tranData("相机拍照");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(tranData("图片选择"));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    if (which == 0) {
                        // Gallery pick uses request code 2, which onActivityResult handles in its
                        // final else branch.
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("image/*");
                        startActivityForResult(intent, 2);
                    } else if (which == 1) {
                        Intent intent = null;
                        intent = new Intent();
                        // The camera writes into this file, kept in tempFile so onActivityResult
                        // can crop it when request code 1 returns.
                        tempFile = FileHelper.getFile("tempcap.kxg", 1);
                        if (ZipUtils.checkSDAvaibable()) {
                            if (CommonUtil.isSupport(Build.VERSION_CODES.N)) {
                                if (!tempFile.getParentFile().exists()) {
                                    tempFile.getParentFile().mkdirs();
                                }
                                Uri uri = CommonUtil.getProviderPath(GeneralActivity.this, tempFile);
                                intent = new Intent();
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                startActivityForResult(intent, 1);
                            } else {
                                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                                startActivityForResult(intent, 1);
                            }
                        } else {
                            showToast("请检测SD卡是否存在");
                        }
                    }
                } catch (Throwable e) {
                    // Any failure while launching is only printed, and the dialog simply closes.
                    e.printStackTrace();
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * 用明文ak,sk初始化
     */
    private void initAccessTokenWithAkSk() {
        // Once a token is held, no second request is made.
        if (hasGotToken){
            return;
        }
        // The token is fetched asynchronously with the key pair. On success the flag is set; on
        // error the message is shown and the flag stays false, so the next handleCrop asks again.
        OCR.getInstance(getApplicationContext()).initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                // The returned token string is not kept here; only hasGotToken records success.
                result.getAccessToken();
                GeneralActivity.this.hasGotToken = true;
            }
            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
                showToast(error.getMessage());
            }
        }, getApplicationContext(), "YOUR_OCR_API_KEY", "YOUR_OCR_SECRET_KEY");
    }

    /**
     * Shows the image, then calls web image recognition on it. If the error message contains
     * "limit", it falls back to recGeneralBasic with the same path; any other error text is shown
     * in infoTextView.
     */
    private void recWebimage(final String filePath) {
        flowView.setVisibility(View.GONE);
        mImageView.setImageUrl("file://" + filePath);

        // 通用文字识别参数设置
        GeneralBasicParams param = new GeneralBasicParams();
        param.setDetectDirection(true);
        param.setDetectLanguage(true);
        param.setImageFile(new File(filePath));

        // 调用网络图片文字识别服务
        OCR.getInstance(GeneralActivity.this).recognizeWebimage(param, new OnResultListener<GeneralResult>() {
            @Override
            public void onResult(GeneralResult result) {
                // 调用成功，返回GeneralResult对象
                try {
                    // Each recognized line is followed by a newline and the last newline is cut:
                    // words "Hello" and "World" give "Hello\nWorld\n", then "Hello\nWorld". An
                    // empty list gives "". An exception here is swallowed and leaves the text
                    // unchanged.
                    StringBuilder sb = new StringBuilder();
                    for (WordSimple wordSimple : result.getWordList()) {
                        // wordSimple不包含位置信息
                        sb.append(wordSimple.getWords()).append("\n");
                    }
                    infoTextView.setText(sb.length() > 0 ? sb.substring(0, sb.length()-1) : "");
                }catch (Throwable e){

                }
            }
            @Override
            public void onError(OCRError error) {
                // 调用失败，返回OCRError对象
                if (error != null && error.getMessage() != null && error.getMessage().contains("limit")){
                    // recGeneralBasic has no fallback of its own, so this retry happens at most
                    // once per image.
                    recGeneralBasic(filePath);//免费接口有调用限制的，超出限制就调用别的接口
                }else {
                    infoTextView.setText(error.getMessage());
                }
            }
        });
    }
    /**
     * 通用文字识别
     */
    private void recGeneralBasic(final String filePath) {
        // Basic recognition, the end of every fallback chain. Errors go straight into
        // infoTextView.
        flowView.setVisibility(View.GONE);
        mImageView.setImageUrl("file://" + filePath);

        // 通用文字识别参数设置
        GeneralBasicParams param = new GeneralBasicParams();
        param.setDetectDirection(true);
        param.setDetectLanguage(true);
        param.setImageFile(new File(filePath));

        // 调用通用文字识别服务
        OCR.getInstance(GeneralActivity.this).recognizeGeneralBasic(param, new OnResultListener<GeneralResult>() {
            @Override
            public void onResult(GeneralResult result) {
                // 调用成功，返回GeneralResult对象
                try {
                    StringBuilder sb = new StringBuilder();
                    for (WordSimple wordSimple : result.getWordList()) {
                        // wordSimple不包含位置信息
                        sb.append(wordSimple.getWords()).append("\n");
                    }
                    infoTextView.setText(sb.length() > 0 ? sb.substring(0, sb.length()-1) : "");
                }catch (Throwable e){

                }
            }
            @Override
            public void onError(OCRError error) {
                // 调用失败，返回OCRError对象
                infoTextView.setText(error.getMessage());
            }
        });
    }

    /**
     * Same flow as recWebimage, but it uses GeneralParams with granularity "small" and the general
     * recognition call. A "limit" error falls back to recGeneralBasic the same way.
     */
    private void recGeneral(final String filePath) {
        flowView.setVisibility(View.GONE);
        mImageView.setImageUrl("file://" + filePath);
        // 通用文字识别参数设置
        GeneralParams param = new GeneralParams();
        param.setDetectDirection(true);
        param.setDetectLanguage(true);
        param.setRecognizeGranularity("small");
        param.setImageFile(new File(filePath));

        // 调用通用文字识别服务
        OCR.getInstance(GeneralActivity.this).recognizeGeneral(param, new OnResultListener<GeneralResult>() {
            @Override
            public void onResult(GeneralResult result) {
                // 调用成功，返回GeneralResult对象
                try {
                    StringBuilder sb = new StringBuilder();
                    for (WordSimple wordSimple : result.getWordList()) {
                        sb.append(wordSimple.getWords()).append("\n");
                    }
                    infoTextView.setText(sb.length() > 0 ? sb.substring(0, sb.length()-1) : "");
                }catch (Throwable e){

                }
            }

            @Override
            public void onError(OCRError error) {
                // 调用失败，返回OCRError对象
                if (error != null && error.getMessage() != null && error.getMessage().contains("limit")){
                    recGeneralBasic(filePath);//免费接口有调用限制的，超出限制就调用别的接口
                }else {
                    infoTextView.setText(error.getMessage());
                }
            }
        });
    }

    @Override
    protected void initViewsAndEvents(){
    }

    /**
     * 界面回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 (camera) is cropped only on RESULT_OK. Request 6709 (crop) goes to handleCrop
        // as type 1. Any other code, including the gallery's 2, crops data.getData(). A cancelled
        // pick can return null data, and the exception that follows is caught below and only
        // printed.
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == 1){//相机
                if (tempFile != null && resultCode == RESULT_OK){
                    beginCrop(Uri.fromFile(tempFile));
                }
            }else if (requestCode == 6709){//裁剪
                handleCrop(resultCode, 1, data);
            }else{//打开图片
                beginCrop(data.getData());
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    private String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = getContentResolver().query (contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String path = cursor.getString(index);
            cursor.close();
            return path;
        }
    }

    /**
     * Every crop is written to the same "cropped" file in the cache dir, replacing the previous
     * one. Request code 6709 must match the crop branch in onActivityResult.
     */
    private void beginCrop(Uri source) {
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        Intent intent = new Intent();
        intent.setData(source);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, destination);
        intent.setClass(this, CropImageActivity.class);
        startActivityForResult(intent, 6709);
    }

    /**
     * Type 1 reads the crop output URI; type 0 reads the intent's data and also corrects camera
     * rotation. Only type 1 is passed in this class.
     */
    private void handleCrop(int resultCode, int type, Intent result) {
        if (resultCode == RESULT_OK) {
            // Any failure in decoding, saving or routing reaches the outer catch and is dropped
            // without a message.
            try {
                ContentResolver cr = this.getContentResolver();
                BitmapFactory.Options newOpts = new BitmapFactory.Options();
                // The first decode is at full size. On OutOfMemoryError it retries with
                // inSampleSize 2, which halves each side: a 4000x3000 crop becomes 2000x1500, a
                // quarter of the pixels.
                newOpts.inSampleSize = 1;
                Uri uri;
                if (type == 1){//裁剪结果
                    uri = Crop.getOutput(result);
                }else{
                    uri = result.getData();
                }
                Bitmap resultBmp = null;
                InputStream in = null;
                try {
                    try {
                        in = cr.openInputStream(uri);
                        resultBmp = BitmapFactory.decodeStream(in, null, newOpts);
                    } catch (OutOfMemoryError e) {
                        // 内存不足时缩小采样重试
                        newOpts.inSampleSize = 2;
                        // The first decode has consumed the stream, so it is closed and reopened
                        // before the retry.
                        if (in != null) {
                            in.close();
                        }
                        in = cr.openInputStream(uri);
                        resultBmp = BitmapFactory.decodeStream(in, null, newOpts);
                    }
                } catch (Throwable e) {
                } finally {
                    // Whichever stream is open at the end is closed here, and close errors are
                    // ignored.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Throwable ignored) {
                        }
                    }
                }

                // Only type 0 is rotated, by the degree read from the picture's file.
                if (type == 0){//适配相机
                    int angle = FileHelper.readPictureDegree(FileHelper.getUriPath(this, uri));
                    if (angle > 0){
                        resultBmp = FileHelper.rotaingImageView(angle, resultBmp);
                    }
                }
                // Saved as a JPEG at quality 95 under fileName.
                FileHelper.saveBitmapToJpegFile(resultBmp, FileHelper.getPathAndClear(fileName), 95, 0, 0);
                // If the token is missing, the image is saved but not recognized. The token is
                // requested again, and the user must crop once more.
                if (hasGotToken) {
                    String path = AppConfig.DB_TOPATH + fileName;
                    // Routing: if both checkEmpty calls pass, basic recognition runs. If only the
                    // path check passes, a coin flip picks web image or general recognition, about
                    // half the time each. Otherwise a failure message is chosen below.
                    if (CommonUtil.checkEmpty(AppConfig.POP, 5) && CommonUtil.checkEmpty(path, 3)) {
                        recGeneralBasic(path); //调用识别接口
                    } else if (CommonUtil.checkEmpty(path, 3)) {
                        if (new Random().nextBoolean()) {
                            recWebimage(path); //调用别的识别接口
                        } else {
                            recGeneral(path); //调用别的别的识别接口
                        }
                    } else {
                        // A non-null native library load error gives the "not supported on this
                        // phone" message; otherwise the user is asked to retry.
                        if (JniInterface.getLoadLibraryError() != null){
                            showToast("你的手机目前不支持此功能！");
                        }else{
                            showToast("图片翻译失败,请重试！");
                        }
                    }
                }else {
                    showToast("识别服务初始化中,请稍后重试！");
                    initAccessTokenWithAkSk();
                }
            }catch (Throwable e){

            }
        }else if (resultCode == 404) {
            // A result code of 404 carries the crop error, whose message is shown.
            Throwable error = Crop.getError(result);
            showToast(error.getMessage());
        }
    }
}
