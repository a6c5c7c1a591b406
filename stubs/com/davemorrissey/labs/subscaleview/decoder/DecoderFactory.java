// Stand-in for subsampling-scale-image-view's DecoderFactory: makes a decoder for each image.
package com.davemorrissey.labs.subscaleview.decoder;

public interface DecoderFactory<T> {

    T make() throws IllegalAccessException, InstantiationException;
}
