/*
 * Robolectric tests for the cabin and the shop screens, each reached from home through
 * FromHome.open, which taps a view and builds the screen it starts. The pet and clothing shops
 * show category tabs in a ListView and goods in a GridView; a tapped tab loads that category's
 * goods from the test server, and each goods cell holds a one-page ViewPager with a picture and a
 * title showing the price.
 */
package shopmail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import apiserver.ApiServer;

import com.example.mywhaleai.R;
import com.example.mywhaleai.home.ListRankingActivity;
import com.example.mywhaleai.shopList.MyCabinActivity;
import com.example.mywhaleai.shopList.ShopClothingActivity;
import com.example.mywhaleai.shopList.ShopFurnitureActivity;
import com.example.mywhaleai.shopList.ShopPetActivity;
import com.example.mywhaleai.shopList.ShopPropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.TestApi;

@RunWith(RobolectricTestRunner.class)
public class CabinShopTest {

    private ApiServer api;

    @Before
    public void setUp() {
        api = TestApi.server();
    }

    private ShopPropActivity shopEntry() {
        // User 1's cabin is opened from home's btnGoMy, and the shop from the cabin's shop_image.
        MyCabinActivity cabin = FromHome.open(FromHome.home(api, "1"), R.id.btnGoMy, MyCabinActivity.class);
        return FromHome.open(cabin, R.id.shop_image, ShopPropActivity.class);
    }

    private static void tapTab(ListView tabs, int position) {
        // Waits until the tab at this position is laid out, since getChildAt returns only views
        // that exist.
        TestApi.await(() -> tabs.getChildCount() > position);
        // The position is also passed as the row id.
        tabs.performItemClick(tabs.getChildAt(position), position, position);
    }

    /** The price shown in a goods cell, after its own page shows the goods picture. */
    private static String goods(GridView grid, int position) {
        View cell = grid.getChildAt(position);
        ViewPager pages = cell.findViewById(R.id.viewPager);
        // Each goods cell must hold exactly one page showing an image before its title is read.
        assertEquals(1, pages.getAdapter().getCount());
        assertTrue(pages.getChildAt(0).findViewById(R.id.image) instanceof ImageView);
        return ((TextView) cell.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void cabinShowsTheUsersAvatarAndOpensRankingAndShop() {
        MyCabinActivity cabin = FromHome.open(FromHome.home(api, "2"), R.id.btnGoMy, MyCabinActivity.class);
        ImageView avatar = cabin.findViewById(R.id.iv_user_iamge);
        // For user 2 the cabin's avatar is the girl drawable; the shadow tells which resource the
        // drawable was made from.
        assertEquals(R.drawable.icon_my_cabin_user_girl, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        FromHome.open(cabin, R.id.iv_ranking, ListRankingActivity.class);
        FromHome.open(cabin, R.id.shop_image, ShopPropActivity.class);
    }

    @Test
    public void shopEntryOpensClothingPetAndFurniture() {
        ShopPropActivity shop = shopEntry();
        FromHome.open(shop, R.id.clothing, ShopClothingActivity.class);
        FromHome.open(shop, R.id.pet, ShopPetActivity.class);
        ShopFurnitureActivity furniture = FromHome.open(shop, R.id.furniture, ShopFurnitureActivity.class);
        // The furniture screen sets no adapter on its grid, so it shows no goods.
        assertNull(((GridView) furniture.findViewById(R.id.gv)).getAdapter());
        // This control closes the shop screen.
        shop.findViewById(R.id.get_pref).performClick();
        assertTrue(shop.isFinishing());
    }

    @Test
    public void petShopShowsTheFirstTabsGoodsThenTheTappedTabs() {
        ShopPetActivity pet = FromHome.open(shopEntry(), R.id.pet, ShopPetActivity.class);
        ListView tabs = pet.findViewById(R.id.list_tab);
        GridView grid = pet.findViewById(R.id.gv);
        // Before any tab is tapped the grid shows the first tab's three goods; the second one
        // costs 150.
        TestApi.await(() -> grid.getChildCount() == 3);
        assertEquals(3, tabs.getAdapter().getCount());
        assertEquals("150", goods(grid, 1));

        tapTab(tabs, 1);
        // The second tab holds one goods item, priced 90.
        TestApi.await(() -> grid.getChildCount() == 1);
        assertEquals("90", goods(grid, 0));

        // a category without goods: the grid keeps what it shows
        tapTab(tabs, 2);
        TestApi.await(() -> "暂无相关资源!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("90", goods(grid, 0));
    }

    @Test
    public void clothingShopLoadsTheTappedTabsGoods() {
        ShopClothingActivity clothing = FromHome.open(shopEntry(), R.id.clothing, ShopClothingActivity.class);
        // the head is sized from the 1334 x 750 design to this screen
        View head = clothing.findViewById(R.id.head);
        DisplayMetrics screen = clothing.getResources().getDisplayMetrics();
        // Integer arithmetic truncates: on a 1334 x 750 screen the head is 156 x 226, and on a 667
        // pixel wide screen 156 * 667 / 1334 gives 78.
        assertEquals(156 * screen.widthPixels / 1334, head.getLayoutParams().width);
        assertEquals(226 * screen.heightPixels / 750, head.getLayoutParams().height);
        ListView tabs = clothing.findViewById(R.id.list_tab);
        GridView grid = clothing.findViewById(R.id.gv);
        // Tapping the first tab loads its goods again: two items priced 80 and 60.
        tapTab(tabs, 0);
        TestApi.await(() -> grid.getChildCount() == 2);
        assertEquals("80", goods(grid, 0));
        assertEquals("60", goods(grid, 1));
    }
}
