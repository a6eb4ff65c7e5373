/*
 * Holds a title, a tag and an untyped list as public fields; CategoryAdapter uses the list as the
 * pages of a row's pager.
 */
package app.ui.adapter;

import java.util.ArrayList;

public class TabItem {
	public String title;
	public ArrayList list;
	public String tag;
    public TabItem(){
    }
    public String getTitle(){
    	return title;
    }
    
    public ArrayList getList(){
    	return list;
    }
    
    public String getTag(){
    	return tag;
    }
	public TabItem(String title,ArrayList list,String tag) {
		this.title = title;
		this.list = list;
		this.tag = tag;
	}

}
