// Stand-in for the JiGuang verification SDK, which is not served here.
// The builder only keeps the values it is given.
package cn.jiguang.verifysdk.api;

import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class JVerifyUIConfig {

    private final Builder builder;

    private JVerifyUIConfig(Builder builder) {
        this.builder = builder;
    }

    public static class Builder {
        // dialog: width, height, offsetX, offsetY, isBottom
        private int[] dialogSize;
        private boolean dialogBottom;
        private String authBGImgPath, logBtnImgPath, logBtnText, checkedImgPath, uncheckedImgPath;
        private String privacyTextPrefix, privacyTextSuffix;
        private boolean logoHidden, privacyState, privacyCheckboxHidden, privacyTextCenterGravity, privacyWithBookTitleMark;
        private int numFieldOffsetY, numberSize, numberColor;
        private int sloganOffsetY, sloganTextSize, sloganTextColor;
        private int logBtnOffsetY, logBtnHeight, logBtnWidth;
        private int privacyOffsetX, privacyOffsetY, privacyTextSize, privacyCheckboxSize;
        private int privacyBaseColor, privacyLinkColor;
        private boolean hintToastEnabled;
        private Toast hintToast;
        private List<PrivacyBean> privacyBeans;
        private final List<View> customViews = new ArrayList<>();
        private final List<Boolean> customViewsFinish = new ArrayList<>();
        private final List<JVerifyUIClickCallback> customViewsCallbacks = new ArrayList<>();

        public Builder setDialogTheme(int width, int height, int offsetX, int offsetY, boolean isBottom) {
            dialogSize = new int[]{width, height, offsetX, offsetY};
            dialogBottom = isBottom;
            return this;
        }

        public Builder setAuthBGImgPath(String path) { authBGImgPath = path; return this; }

        public Builder setLogoHidden(boolean hidden) { logoHidden = hidden; return this; }

        public Builder setNumFieldOffsetY(int y) { numFieldOffsetY = y; return this; }

        public Builder setNumberSize(int size) { numberSize = size; return this; }

        public Builder setNumberColor(int color) { numberColor = color; return this; }

        public Builder setSloganOffsetY(int y) { sloganOffsetY = y; return this; }

        public Builder setSloganTextSize(int size) { sloganTextSize = size; return this; }

        public Builder setSloganTextColor(int color) { sloganTextColor = color; return this; }

        public Builder setLogBtnOffsetY(int y) { logBtnOffsetY = y; return this; }

        public Builder setLogBtnImgPath(String path) { logBtnImgPath = path; return this; }

        public Builder setLogBtnText(String text) { logBtnText = text; return this; }

        public Builder setLogBtnHeight(int height) { logBtnHeight = height; return this; }

        public Builder setLogBtnWidth(int width) { logBtnWidth = width; return this; }

        public Builder setPrivacyOffsetX(int x) { privacyOffsetX = x; return this; }

        public Builder setPrivacyOffsetY(int y) { privacyOffsetY = y; return this; }

        public Builder setPrivacyState(boolean checked) { privacyState = checked; return this; }

        public Builder setAppPrivacyColor(int baseColor, int linkColor) {
            privacyBaseColor = baseColor;
            privacyLinkColor = linkColor;
            return this;
        }

        public Builder setPrivacyText(String prefix, String suffix) {
            privacyTextPrefix = prefix;
            privacyTextSuffix = suffix;
            return this;
        }

        public Builder setPrivacyCheckboxHidden(boolean hidden) { privacyCheckboxHidden = hidden; return this; }

        public Builder setPrivacyTextCenterGravity(boolean center) { privacyTextCenterGravity = center; return this; }

        public Builder setPrivacyWithBookTitleMark(boolean mark) { privacyWithBookTitleMark = mark; return this; }

        /**
         * The toast is only kept; the real SDK shows it when the login button is pressed while the
         * privacy box is unchecked.
         */
        public Builder enableHintToast(boolean enable, Toast toast) {
            hintToastEnabled = enable;
            hintToast = toast;
            return this;
        }

        public Builder setPrivacyTextSize(int size) { privacyTextSize = size; return this; }

        public Builder setPrivacyNameAndUrlBeanList(List<PrivacyBean> beans) { privacyBeans = beans; return this; }

        public Builder setCheckedImgPath(String path) { checkedImgPath = path; return this; }

        public Builder setUncheckedImgPath(String path) { uncheckedImgPath = path; return this; }

        public Builder setPrivacyCheckboxSize(int size) { privacyCheckboxSize = size; return this; }

        /**
         * Only appends to three parallel lists, so index i of each list belongs to one call;
         * nothing here puts the view on a page or calls the callback, unlike the real SDK, which
         * places the view on the auth page and calls back on a click.
         */
        public Builder addCustomView(View view, boolean finishFlag, JVerifyUIClickCallback callback) {
            customViews.add(view);
            customViewsFinish.add(finishFlag);
            customViewsCallbacks.add(callback);
            return this;
        }

        public JVerifyUIConfig build() {
            return new JVerifyUIConfig(this);
        }
    }
}
