/*
 * Holds the settings for a feedback screen as public mutable fields: resource ids for strings,
 * drawables, dimensions and colors, photo counts, a dim alpha, optional typefaces, a contact email
 * and a preset reason list. The nested Builder carries the default values. The constructor copies
 * them across field by field and does not read its second argument. reasonSelectedFlag and
 * defaultReasonBackground have no Builder counterpart, so they always start at their own initial
 * values.
 */
package feedback;

import android.graphics.Typeface;

import com.zennolix.fingerprint.protector.master.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Configuration container for feedback.
 */
public class FeedbackConfig {
    // 是否启用
    public boolean enabled;

    // 背景颜色
    public int backgroundColor;

    // "选择提交"文本
    public int chooseToSubmitText;

    // 问题文本
    public int problemTextRes;

    // 初始照片数量
    public int initialPhotoCount;

    // 删除图标资源
    public int deleteIconRes;

    // 照片图标资源
    public int photoIconRes;

    // 添加照片图标资源
    public int addPhotoIconRes;

    // 提交按钮文本资源
    public int submitTextRes;

    // 提交文本大小资源
    public int submitTextSizeRes;

    // 提交按钮背景资源
    public int submitBackgroundRes;

    // 原因文本大小资源
    public int reasonTextSizeRes;

    // 标题颜色
    public int titleColor;

    // 最大照片数量
    public int maxPhotos;

    /**
     * Copied from the Builder, where it defaults to 0.8.
     */
    public float dimAlpha;

    // Typeface 自定义
    public Typeface titleTypeface;
    public Typeface bodyTypeface;
    public Typeface buttonTypeface;
    public Typeface reasonTypeface;

    // Reason 状态
    public boolean reasonSelectedFlag = false;
    /**
     * Not assigned by the constructor, so every instance starts with the selected-reason drawable
     * here.
     */
    public int defaultReasonBackground = R.drawable.fb_bg_reason_selected;

    // Service 图标
    public int serviceIconRes;

    // 联系邮箱
    public String contactEmail;

    // 预设 Reason 列表
    public List<ReasonType> reasonTypes;

    /**
     * Fields are assigned, not cloned, so reasonTypes is the same list object the Builder holds,
     * and later changes through either reference show in both.
     */
    public FeedbackConfig(Builder builder, String ignored) {
        this.backgroundColor = builder.backgroundColor;
        this.chooseToSubmitText = builder.chooseToSubmitText;
        this.problemTextRes = builder.problemTextRes;
        this.initialPhotoCount = builder.initialPhotoCount;
        this.deleteIconRes = builder.deleteIconRes;
        this.photoIconRes = builder.photoIconRes;
        this.addPhotoIconRes = builder.addPhotoIconRes;
        this.submitTextRes = builder.submitTextRes;
        this.submitTextSizeRes = builder.submitTextSizeRes;
        this.submitBackgroundRes = builder.submitBackgroundRes;
        this.reasonTextSizeRes = builder.reasonTextSizeRes;
        this.titleColor = builder.titleColor;
        this.maxPhotos = builder.maxPhotos;
        this.dimAlpha = builder.dimAlpha;
        this.enabled = builder.enabled;

        // Each typeface stays null unless the matching Builder field was set before construction.
        this.titleTypeface = builder.titleTypeface;
        this.bodyTypeface = builder.bodyTypeface;
        this.buttonTypeface = builder.buttonTypeface;
        this.reasonTypeface = builder.reasonTypeface;

        this.serviceIconRes = builder.serviceIconRes;
        this.contactEmail = builder.contactEmail;
        this.reasonTypes = builder.reasonTypes;
    }

    /**
     * The Builder has public fields and no build method, so callers change its fields and then
     * pass it to the FeedbackConfig constructor.
     */
    public static class Builder {
        // 默认值配置
        public int backgroundColor = R.color.fb_container_bg;
        public int chooseToSubmitText = R.string.fb_choose_to_submit;
        public int problemTextRes = R.string.fb_tell_us_your_problem;
        public int initialPhotoCount = 0;
        public int deleteIconRes = R.drawable.fb_svg_delete;
        public int photoIconRes = R.drawable.fb_svg_photo;
        public int addPhotoIconRes = R.drawable.fb_svg_add_photo;
        public int submitTextRes = R.string.fb_btn_submit;
        public int submitTextSizeRes = R.dimen.sp_16;
        public int submitBackgroundRes = R.drawable.fb_bg_submit;
        public int reasonTextSizeRes = R.dimen.sp_14;
        /**
         * titleColor defaults to a color resource id, like backgroundColor above, not to a packed
         * color value.
         */
        public int titleColor = R.color.fb_view_title;
        /**
         * By default no photo slots are shown at first (initialPhotoCount 0) and at most two
         * photos are allowed.
         */
        public int maxPhotos = 2;
        public float dimAlpha = 0.8f;
        public boolean enabled = false;

        // Typeface自定义
        public Typeface titleTypeface = null;
        public Typeface bodyTypeface = null;
        public Typeface buttonTypeface = null;
        public Typeface reasonTypeface = null;

        public int serviceIconRes = R.drawable.fb_svc_feedback;
        public String contactEmail = null;
        /**
         * Each Builder starts with its own empty list, which the built config then shares.
         */
        public List<ReasonType> reasonTypes = new ArrayList<>();
    }
}
