// Stand-in for Banner Slider's ImageLoadingService: how the slider loads a slide's image.
package ss.com.bannerslider;

import android.widget.ImageView;

public interface ImageLoadingService {
    void loadImage(String url, int placeHolder, int errorDrawable, ImageView imageView);
}
