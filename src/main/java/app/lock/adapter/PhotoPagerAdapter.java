/*
 * Builds each page as a new ImageView that Glide fills from the record's photoPath, and removes it
 * when the pager lets go. The list is held by reference, so changes the activity makes show after
 * notifyDataSetChanged.
 */
package app.lock.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.util.List;

import model.IntruderRecord;

/**
 * The intruder photos as pages, one full-size photo each.
 */
public class PhotoPagerAdapter extends PagerAdapter {
    public final Activity activity;
    public final List<IntruderRecord> intruders;

    public PhotoPagerAdapter(Activity activity, List<IntruderRecord> intruders) {
        this.activity = activity;
        this.intruders = intruders;
    }

    @Override
    public int getCount() {
        return intruders == null ? 0 : intruders.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so an identity test matches a page to its
        // object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView photo = new ImageView(activity);
        photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Glide loads asynchronously, so a page may stay blank until its photo arrives.
        Glide.with(activity).load(intruders.get(position).photoPath).into(photo);
        // The page fills the pager in both directions, and FIT_CENTER keeps the whole photo
        // visible.
        container.addView(photo, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return photo;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /** Pages are rebuilt after a delete, so a removed photo does not stay. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
