package app.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * Serves a fixed list of pre-built page views.
 */
public class PageAdapter extends PagerAdapter {

	public ArrayList<View> pages;
	
	public PageAdapter(ArrayList<View> list){
		pages = list;
	}

	@Override
		public int getCount() {
			return pages.size();
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The page View is both added and returned as its key, so the identity check in isViewFromObject
			// matches it.
			container.addView(pages.get(position));
			return pages.get(position);
		}
		
		@Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes by position from the same list, so pages must not change while shown.
            container.removeView(pages.get(position)); 
        }

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return (arg0==arg1);
		}
}
