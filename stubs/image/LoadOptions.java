// Stand-in for Glide's request options (com.bumptech.glide.request.RequestOptions) under the name the
// code uses: a set of load options handed to RequestBuilder.apply(). The code sets none, so a set
// carries the request's own settings unchanged; defaults() gives a fresh, empty set.
package image;

public class LoadOptions {

    public LoadOptions() {
    }

    public static LoadOptions defaults() {
        return new LoadOptions();
    }
}
