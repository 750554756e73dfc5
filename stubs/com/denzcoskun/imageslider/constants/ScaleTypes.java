// A stand-in for the image-slider library's ScaleTypes (com.github.denzcoskun:ImageSlideshow),
// used here because that library is only served by JitPack. How a slide's image is fitted.
package com.denzcoskun.imageslider.constants;

public enum ScaleTypes {
    FIT,
    CENTER_CROP,
    CENTER_INSIDE
}
