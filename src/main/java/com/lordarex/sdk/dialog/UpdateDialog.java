/*
 * Shows an app update prompt that either installs a previously downloaded package or downloads a
 * new one and then launches the system installer. The package always lives under a fixed file name
 * in Utils.getInstallFilePath. The version code saved in AppSharePref after a download decides
 * whether an existing file may be reused. Forced updates hide the close control and show inline
 * progress while the dialog stays open. Optional updates dismiss right after the download starts
 * and let it continue out of view.
 */
package com.lordarex.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.lordarex.sdk.EPSDK;
import com.lordarex.sdk.config.GameConfig;
import com.lordarex.sdk.download.DownloadCallback;
import com.lordarex.sdk.download.Downloader;
import com.lordarex.sdk.model.UpdateInfo;
import com.lordarex.sdk.utils.AppSharePref;
import com.lordarex.sdk.utils.MoneyUtil;
import com.lordarex.sdk.utils.ToastUtils;
import com.lordarex.sdk.utils.Utils;
import com.lordarex.sdk.utils.log.Log;

import java.io.File;

public class UpdateDialog extends Dialog {

    /**
     * Preference key for the version code of the package currently on disk; it is written when a
     * download succeeds and compared when the dialog opens.
     */
    private static final String APK_VERSION_KEY = "updateApkVersionCode";

    private Activity activity;
    private UpdateInfo updateInfo;
    private TextView infoText, titleText, percentText;
    private Button updateButton;
    private RelativeLayout closeLayout, allLayout;
    private ImageView closeImage;
    private CloseListener closeListener;
    private ProgressBar progressBar;

    /**
     * Set on the first progress callback, so the bar's maximum comes from that callback's total
     * and is not reset on later ones.
     */
    private boolean totalSizeKnown;

    private int totalSize;
    private LinearLayout progressLayout;

    public interface CloseListener {
        void close();
    }

    public UpdateDialog(Activity activity, UpdateInfo updateInfo, CloseListener closeListener) {
        super(activity, Utils.getIdentifier("x_dialog_with_alpha", "style"));
        this.activity = activity;
        this.updateInfo = updateInfo;
        this.closeListener = closeListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCancelable(false);
        setCanceledOnTouchOutside(false);

        setContentView(Utils.getIdentifier("v_download_info_view", "layout"));

        infoText = findViewById(Utils.getIdentifier("txtUpdateInfo", "id"));
        updateButton = findViewById(Utils.getIdentifier("btnUpdate", "id"));
        progressBar = findViewById(Utils.getIdentifier("progressBar", "id"));
        closeLayout = findViewById(Utils.getIdentifier("layClose", "id"));
        infoText.setMovementMethod(ScrollingMovementMethod.getInstance());
        allLayout = findViewById(Utils.getIdentifier("layAll", "id"));
        titleText = findViewById(Utils.getIdentifier("txtTitle", "id"));
        closeImage = findViewById(Utils.getIdentifier("imgClose", "id"));
        progressLayout = findViewById(Utils.getIdentifier("layProgress", "id"));
        percentText = findViewById(Utils.getIdentifier("txtPref", "id"));
        Utils.setSDKBg(allLayout);
        Utils.setSDKTextColor(titleText);
        Utils.setSDKTextColor(percentText);
        Utils.setSDKTextColor(infoText);
        closeImage.setColorFilter(Color.parseColor(GameConfig.getInstance().getTextColor()));
        Utils.setSDKBtnBg(updateButton);


        // Only optional updates offer a close control; a forced update shows none, and cancelling
        // is already disabled above.
        if (updateInfo.isForceUpdate()) {
            closeLayout.setVisibility(View.GONE);
        } else {
            closeLayout.setVisibility(View.VISIBLE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            infoText.setText(Html.fromHtml(updateInfo.getUpdateContent(),Html.FROM_HTML_MODE_LEGACY));
        } else {
            infoText.setText(Html.fromHtml(updateInfo.getUpdateContent()));
        }
        GradientDrawable trackDrawable = new GradientDrawable();
        trackDrawable.setCornerRadius(16);
        // The track colour puts alpha 0x4D in front of the theme text colour's hex digits, giving
        // a faint version of the fill colour. For example, "#747576" becomes "#4D747576". This
        // requires the text colour in "#RRGGBB" form.
        trackDrawable.setColor(Color.parseColor("#4D" + GameConfig.getInstance().getTextColor().split("#")[1]));

        GradientDrawable progressDrawable = new GradientDrawable();
        progressDrawable.setCornerRadius(16);
        progressDrawable.setColor(Color.parseColor(GameConfig.getInstance().getTextColor()));

        // Clipping horizontally from the start edge makes the fill grow from the start side as the
        // progress level rises.
        ClipDrawable clipDrawable = new ClipDrawable(progressDrawable, Gravity.START, ClipDrawable.HORIZONTAL);
        progressBar.setProgressDrawable(clipDrawable);
        progressBar.setBackground(trackDrawable);
        // Path of the single cached package; every download is installed from this same name.
        final File apkFile = new File(Utils.getInstallFilePath(activity) + "ep_game.apk");
        // 之前版本下载的安装包不再安装
        if (apkFile.exists() && !String.valueOf(updateInfo.getVersionCode()).equals(AppSharePref.get(activity, APK_VERSION_KEY, ""))) {
            // For example, a stored code "12" with an update reporting 13 deletes the file. When
            // no code was ever stored, the empty-string default never matches, so an unrecorded
            // file is removed too.
            apkFile.delete();
        }
        // A surviving file matches the offered version, so the button switches to install mode and
        // a click skips the download.
        if (apkFile.exists()) {
            updateButton.setText("安装");
        }
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file check runs at click time, so a package that appears after the dialog
                // opened also leads straight to install.
                if (apkFile.exists()) {
                    installApk(Utils.getInstallFilePath(activity) + "ep_game.apk");
                } else {
                    // Forced updates swap the button for the progress row, so the button cannot be
                    // pressed again while this download runs.
                    if (updateInfo.isForceUpdate()) {
                        updateButton.setVisibility(View.GONE);
                        progressLayout.setVisibility(View.VISIBLE);
                    }
                    Downloader.getInstance().url(updateInfo.getDownloadUrl())
                            .savePath(Utils.getInstallFilePath(activity))
                            .start(new DownloadCallback() {

                                @Override
                                public void onComplete() {
                                    super.onComplete();
                                    Log.i("下载成功");
                                    // Completion leads directly to installing the same fixed file
                                    // path.
                                    installApk(Utils.getInstallFilePath(activity) + "ep_game.apk");
                                }

                                @Override
                                public void onDownloading(long total, long downloaded) {
                                    super.onDownloading(total, downloaded);
                                    if (updateInfo.isForceUpdate()) {
                                        if (!totalSizeKnown) {
                                            // Byte counts are narrowed to int because
                                            // ProgressBar's max and progress take int values.
                                            totalSize = (int) total;
                                            progressBar.setMax(totalSize);
                                            totalSizeKnown = true;
                                        }
                                        int downloadSize = (int) downloaded;
                                        // The percent text is built by MoneyUtil from the
                                        // downloaded and total sizes, passed as decimal strings,
                                        // then framed by the downloading label and a percent sign.
                                        String percent = MoneyUtil.moneyMul(MoneyUtil.moneydivPre("" + downloadSize, "" + totalSize), "100");
                                        percentText.setText(String.format("%s%s%s", "正在下载中", percent, "%"));
                                        progressBar.setProgress(downloadSize);
                                    }
                                }

                                @Override
                                public void onSucceed(String filePath) {
                                    // Records which version the file on disk belongs to; the next
                                    // time the dialog opens, this decides whether the file is kept
                                    // or deleted.
                                    AppSharePref.put(activity, APK_VERSION_KEY, updateInfo.getVersionCode());
                                }

                                @Override
                                public void onFailed(Throwable throwable) {
                                    ToastUtils.showLong("下载失败，请重试!");
                                    // Brings the button back for forced updates so the download
                                    // can be retried.
                                    if (updateInfo.isForceUpdate()) {
                                        updateButton.setVisibility(View.VISIBLE);
                                        progressLayout.setVisibility(View.GONE);
                                    }
                                }
                            });
                    // Optional updates close the dialog at once while the download carries on; its
                    // callbacks still install on completion.
                    if (!updateInfo.isForceUpdate()) {
                        dismiss();
                        ToastUtils.showLong("正在后台下载，请稍后!");
                    }
                }
            }
        });
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // closeListener is invoked without a null check after dismissing, so the
                // constructor must receive a non-null one.
                closeListener.close();
            }
        });
    }

    /**
     * Starts the system package installer for the file at path, then ends this app's process. Any
     * exception is logged, and the process keeps running.
     */
    private void installApk(String path) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                File file = new File(path);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(activity, EPSDK.getInstance().getActivity().getPackageName() + ".fileProvider", file);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            activity.startActivity(intent);
            // Ends this app's process immediately after handing off to the installer, so no later
            // code in the app runs when startActivity succeeds.
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(e.getMessage());
        }

    }
}
