/*
 * Shows a FAQ screen: a header row followed by seven question-and-answer items in a RecyclerView,
 * with only the first question expanded. The activity registers itself as the adapter's
 * InstructionsCallback. handleFaqItem maps an item type, and for two types a keyword, to a
 * SettingsActivity extra, or hands one case to AppUtils.openSettings. When launched with
 * from_third_lock, back navigation is refused and waitingResult is set. A RESULT_OK reply to
 * request 1000 clears that flag and replays handleFaqItem with the stored type and keyword.
 */
package com.zennolix.fingerprint.protector.master.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.b_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.lock.adapter.InstructionAdapter;

import com.zennolix.fingerprint.protector.master.R;

import faq.FaqItem;

import feedback2.BaseFeedbackActivity;

import java.util.ArrayList;
import java.util.List;

import listeners.FaqClickListener;
import listener.FaqScrollListener;

import app.lock.misc.AppUtils;

public class InstructionsActivity extends BaseFeedbackActivity implements InstructionAdapter.InstructionsCallback {
    public RecyclerView instructionList;
    public InstructionAdapter faqAdapter;
    public List<FaqItem> faqItems;
    /**
     * The type and keyword that onActivityResult passes back into handleFaqItem.
     */
    public String pendingKeyword;
    public int pendingFaqType;
    /**
     * Set for third-lock launches and cleared when request 1000 returns RESULT_OK.
     */
    public boolean waitingResult;
    public boolean fromThirdLock;

    /**
     * A third-lock launch refuses back navigation; otherwise the base class decides.
     */
    @Override
    public boolean canGoBack() {
        if (fromThirdLock) {
            return false;
        } else {
            return super.canGoBack();
        }
    }

    @Override
    public boolean isSwipeEnabled() {
        return true;
    }

    /**
     * Builds one SettingsActivity intent whose boolean extra names the setting to open. A type
     * outside 1 to 7 still starts SettingsActivity, with no extra.
     */
    public final void handleFaqItem(int type, String keyword) {
        Intent intent = new Intent(InstructionsActivity.this, SettingsActivity.class);
        switch (type) {
            case 1:
                intent.putExtra("faq_password_type", true);
                break;
            case 3:
                intent.putExtra("faq_set_fingerprint", true);
                break;
            // Both the keyword and the fingerprint_unlock text are lowercased with the default
            // locale before matching, so the match ignores case. An empty or non-matching keyword
            // goes to AppUtils.openSettings instead, sets skipResume and returns before
            // startActivity runs.
            case 2:
                if (!TextUtils.isEmpty(keyword) && keyword.toLowerCase().contains(getResources().getString(R.string.fingerprint_unlock).toLowerCase())) {
                    intent.putExtra("faq_set_fingerprint", true);
                    break;
                } else {
                    AppUtils.openSettings(this);
                    skipResume = true;
                    return;
                }

            case 4:
                intent.putExtra("faq_change_password", true);
                break;
            case 5:
                intent.putExtra("faq_prevent_uninstall", true);
                break;
            // The keyword is split the same way on the feedback_or_suggestion text. A match opens
            // feedback; anything else, including an empty keyword, opens the relock setting.
            case 6:
                if (!TextUtils.isEmpty(keyword) && keyword.toLowerCase().contains(getResources().getString(R.string.feedback_or_suggestion).toLowerCase())) {
                    intent.putExtra("faq_feedback", true);
                    break;
                } else {
                    intent.putExtra("faq_relock_setting", true);
                    break;
                }
            case 7:
                intent.putExtra("faq_hide_app", true);
                break;
        }
        startActivity(intent);

        // Third-lock launches return here, so only other launches reach the b_2.n call.
        if (fromThirdLock) {
            return;
        }
        b_2.n(this);
    }

    /**
     * Items start collapsed at full icon opacity. Callers set the type and may expand the item
     * afterwards.
     */
    public final FaqItem createFaqItem(int iconRes, CharSequence question, CharSequence answer) {
        FaqItem item = new FaqItem();
        item.iconRes = iconRes;
        item.iconAlpha = 1.0f;
        item.expanded = false;
        item.title = question;
        item.content = answer;
        return item;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Both conditions must hold; any other result leaves waitingResult and the pending values
        // unchanged.
        if (resultCode == RESULT_OK && requestCode == 1000) {
            waitingResult = false;
            handleFaqItem(pendingFaqType, pendingKeyword);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_instructions);
        if (getIntent() != null) {
            fromThirdLock = getIntent().getBooleanExtra("from_third_lock", false);
            // A third-lock launch starts out waiting for the request 1000 result.
            if (fromThirdLock) {
                waitingResult = true;
            }
        }

        // 初始化 ActionBar
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.setting_faq);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        instructionList = findViewById(R.id.instruction_list);

        // 创建 FAQ 数据
        faqItems = new ArrayList<>();
        faqItems.clear();

        // 添加 Header
        final FaqItem headerItem = new FaqItem();
        // The header row has type -1, no title and no content, and sits at position 0 ahead of the
        // questions.
        headerItem.type = -1;
        faqItems.add(headerItem);

        // 下面添加具体的 FAQ 问题项
        FaqItem item1 = createFaqItem(R.drawable.ic_random,
                getResources().getString(R.string.how_set_pin_code),
                getResources().getString(R.string.how_set_pin_code_answer, getResources().getString(R.string.app_name_short)));
        item1.type = 1;
        // Only the first question starts expanded.
        item1.expanded = true;
        faqItems.add(item1);

        FaqItem item2 = createFaqItem(R.drawable.ic_settings_fingerprint,
                getResources().getString(R.string.how_turn_on_fingerprint_lock),
                getResources().getString(R.string.how_set_fingerprint_lock_answer, getResources().getString(R.string.app_name_short)));
        item2.type = 2;
        faqItems.add(item2);

        // This answer embeds the fingerprint_unlock text, the same string that handleFaqItem looks
        // for in type 2 keywords.
        FaqItem item3 = createFaqItem(R.drawable.ic_faq_remove,
                getResources().getString(R.string.how_turn_off_fingerprint_lock),
                getResources().getString(R.string.how_remove_fingerprint_lock_answer, getResources().getString(R.string.app_name_short), getResources().getString(R.string.fingerprint_unlock)));
        item3.type = 3;
        faqItems.add(item3);

        FaqItem item4 = createFaqItem(R.drawable.ic_settings_change_pwd,
                getResources().getString(R.string.how_change_password),
                getResources().getString(R.string.how_change_password_answer, getResources().getString(R.string.app_name_short)));
        item4.type = 4;
        faqItems.add(item4);

        FaqItem item5 = createFaqItem(R.drawable.ic_settings_uninstall,
                getResources().getString(R.string.how_prevent_uninstalling),
                getResources().getString(R.string.how_prevent_uninstalling_answer, getResources().getString(R.string.app_name_short)));
        item5.type = 5;
        faqItems.add(item5);

        // This answer embeds feedback_or_suggestion, the text that handleFaqItem's type 6 branch
        // matches against.
        FaqItem item6 = createFaqItem(R.drawable.ic_faq_repeat,
                getResources().getString(R.string.how_unlock_repeatedly),
                getResources().getString(R.string.how_unlock_repeatedly_answer, getResources().getString(R.string.relock_option), getResources().getString(R.string.feedback_or_suggestion)));
        item6.type = 6;
        faqItems.add(item6);

        FaqItem item7 = createFaqItem(R.drawable.ic_settings_camouflage,
                getResources().getString(R.string.how_hide_app),
                getResources().getString(R.string.how_hide_app_answer, getResources().getString(R.string.app_name_short), getResources().getString(R.string.icon_camouflage)));
        item7.type = 7;
        faqItems.add(item7);

        // 设置适配器
        faqAdapter = new InstructionAdapter(this, faqItems);
        faqAdapter.callback = this;
        instructionList.setAdapter(faqAdapter);
        instructionList.setLayoutManager(new LinearLayoutManager(this));
        instructionList.h(new FaqScrollListener(this));
        faqAdapter.feedbackListener = new FaqClickListener(this);
    }
}
