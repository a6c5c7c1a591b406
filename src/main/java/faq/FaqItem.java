package faq;

/**
 * One row of the FAQ list: a question (title) with its answer (content) that expands under it.
 * type -1 is the header row; the others name the question for the links inside answers.
 */
public class FaqItem {
    public int type;
    public int iconRes;
    public float iconAlpha = 1.0f;
    public boolean expanded;
    public CharSequence title = "";
    public CharSequence content = "";
}
