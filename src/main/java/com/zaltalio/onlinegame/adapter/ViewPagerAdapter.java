/*
 * Feeds a ViewPager image slider from the public sliderList. Each page inflates custom_slider and
 * loads its picture into a SimpleDraweeView. Tapping the picture opens the entry's link in a
 * Custom Tab. The page view is also the key object for the pager: instantiateItem adds the view
 * and returns it, isViewFromObject matches by identity, and destroyItem removes it.
 */
package com.zaltalio.onlinegame.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zaltalio.onlinegame.R;
import com.zaltalio.onlinegame.model.SliderModel;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {

    private Context context;
    public ArrayList<SliderModel> sliderList = new ArrayList<>();

    public ViewPagerAdapter(Context context){
        this.context = context;
    }

    @Override
    public int getCount() {
        return sliderList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison is enough because instantiateItem returns the page view itself as
        // the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.custom_slider,container,false);
        SimpleDraweeView imageView = view.findViewById(R.id.imgSlider);
        final SliderModel slider = sliderList.get(position);
        // The entry's image value is added to the end of a fixed host prefix. For example, "a.jpg"
        // becomes that prefix followed by "a.jpg".
        imageView.setImageURI(Uri.parse("https://media-host.example/"+slider.getImage()));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty link makes a tap do nothing, so the slide works as a picture only.
                if(!slider.getLink().equals("")){
                    Uri uri = Uri.parse(slider.getLink());
                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    builder.setToolbarColor(ContextCompat.getColor(context,R.color.colorPrimary));
                    builder.setSecondaryToolbarColor(ContextCompat.getColor(context,R.color.colorPrimaryDark));
                    CustomTabsIntent customTabsIntent = builder.build();
                    // Any exception from launching the tab is logged and swallowed, so a failed
                    // launch does not escape the click handler.
                    try {
                        customTabsIntent.launchUrl(context,uri);
                    } catch (Exception e) {
                        Log.e("exception",e.toString());
                    }
                }
            }
        });
        // The view was inflated with attachToRoot false, so instantiateItem must add it to the
        // container itself. The pager requires this before the page can show.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
