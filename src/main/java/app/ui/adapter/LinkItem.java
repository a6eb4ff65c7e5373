/*
 * Holds an id, a name and a url as public fields with getters; the no-argument constructor leaves
 * all three null.
 */
package app.ui.adapter;

public class LinkItem {
	public String id;
	public String name;
	public String url;
    public LinkItem(){
    }
    public String getName(){
    	return name;
    }
    public String getId(){
    	return id;
    }
    public String getUrl(){
    	return url;
    }
	public LinkItem(String id,String name,String url) {
		this.id = id;
		this.name = name;
		this.url = url;
	}

}
