// Stand-in for ZXing's Result (com.google.zxing.Result) under its short name: f() is the decoded text of
// the ZXing result it holds.
package wc;

import com.google.zxing.Result;

public final class r_2 {

    private final Result result;

    public r_2(Result result) {
        this.result = result;
    }

    public String f() {
        return result.getText();
    }
}
