/*
 * Builds list rows from TabItem entries. Each row shows the entry's title and a ViewPager over the
 * entry's page views, and tapping the nth child of the row's tab strip moves that pager to page n.
 * The adapter keeps and reads the caller's list itself rather than a copy.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.example.mywhaleai.R;

import java.util.LinkedList;

public class CategoryAdapter extends BaseAdapter {
    /**
     * Read on every getCount and getView call, so changes the caller makes to this list show up at
     * the next redraw.
     */
    public LinkedList<TabItem> items;
    public Context context;
    /**
     * Holds the tab strip of whichever row was inflated last, because each getView call overwrites
     * it.
     */
    public LinearLayout tabLayout;

    public CategoryAdapter(LinkedList<TabItem> list, Context context){
        items = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused, so each row gets
        // its own pager and listeners.
        View v = LayoutInflater.from(context).inflate(R.layout._list_view_category,parent,false);
        final TextView title = v.findViewById(R.id.title);
        final ViewPager viewPager = v.findViewById(R.id.viewPager);
        title.setText(items.get(position).getTitle());
        // The item's raw list is passed to PageAdapter as its page views, so its elements need to
        // be View objects.
        viewPager.setAdapter(new PageAdapter(items.get(position).getList()));
        tabLayout = v.findViewById(R.id.tabs);
        title.setTag(items.get(position).getTag());
        // Tab child i selects page i; with three tab children, tapping the third calls
        // setCurrentItem(2).
        for(int i=0;i<tabLayout.getChildCount();i++){
            final int p = i;
            tabLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(p);
                }
            });
        }

        // All three callbacks are empty, so swiping pages changes no tab state.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int p, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
            @Override
            public void onPageSelected(int position) {

            }
        });
    return v;
    }
}
