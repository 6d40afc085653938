/*
 * A ViewPager adapter for the asset picker. The activity fills its public fields before the pager
 * is attached. Each page is inflated from one layout that holds both a text view and an image
 * view, and one of the two is hidden. A page is added to the container when it is made and removed
 * when it is destroyed, and the page view itself is the key the pager compares.
 */
package app.wallpaper;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.pelrolix.blue_marble_free.AssetPickerActivity;
import com.pelrolix.blue_marble_free.R;

import util.BitmapLoader;

/**
 * One page per asset name under path: with txt set, the time text drawn in that font; otherwise
 * the image.
 */
public final class AssetPagerAdapter extends PagerAdapter {
    public AssetPickerActivity activity;
    public boolean txt;
    public String path;
    public String time;
    public LayoutInflater inflater;
    /**
     * Must be set before the pager calls getCount; an empty array gives no pages.
     */
    public String[] assets;

    @Override
    public int getCount() {
        return assets.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = inflater.inflate(R.layout.asset_picker_page, container, false);
        TextView text = (TextView) page.findViewById(R.id.assetPageText);
        ImageView image = (ImageView) page.findViewById(R.id.assetPageImage);
        // Asset paths are relative to the assets root, so path "fonts" and name "a.ttf" give
        // "fonts/a.ttf".
        String asset = path + "/" + assets[position];
        if (txt) {
            text.setText(time);
            // The typeface is created from the asset again every time a page is made.
            text.setTypeface(Typeface.createFromAsset(activity.getAssets(), asset));
            image.setVisibility(View.GONE);
        } else {
            image.setImageBitmap(BitmapLoader.loadAsset(activity, asset));
            text.setVisibility(View.GONE);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
