/*
 * Three fixed recovery questions, each pairing the JSON key of its stored answer with the string
 * resource of its text. Enum constants are single instances, so answer is one process-wide value
 * per question, shared by every reader.
 */
package model;

import com.zennolix.fingerprint.protector.master.R;

/**
 * The questions offered for recovering a forgotten password. key names the answer in the stored
 * JSON; answer holds the stored answer once read.
 */
public enum SecurityQuestion {
    FAVORITE_COLOR("favorite_color", R.string.security_question_favorite_color),
    PAT_NAME("pat_name", R.string.security_question_pat_name),
    LUCKY_NUMBER("lucky_number", R.string.security_question_lucky_number);

    public final String key;
    public final int questionRes;
    public String answer;

    SecurityQuestion(String key, int questionRes) {
        this.key = key;
        this.questionRes = questionRes;
    }
}
