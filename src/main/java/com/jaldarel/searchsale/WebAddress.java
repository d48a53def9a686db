/*
 * Defines a catalogue of shopping and local-service sites as plain mutable value objects. Each
 * static factory builds a new WebAddress that holds a display name, a home-page URL, a search URL
 * prefix and a drawable resource id. GetList calls eighteen of those factories in a fixed order
 * and returns them as a fresh list. The id passed by every factory is 0, so entries are told apart
 * by name and URLs rather than by id.
 */
package com.jaldarel.searchsale;

import java.util.ArrayList;

public class WebAddress {
	/**
	 * Every factory passes 0 here, so the value is not unique across entries; it differs only
	 * after a caller uses setId.
	 */
	int id;
	String name;
	String addr;
	/**
	 * Drawable resource id for the entry's icon, as passed in by the factories.
	 */
	int rid;
	public String getSearchAddr() {
		return searchAddr;
	}

	public void setSearchAddr(String searchAddr) {
		this.searchAddr = searchAddr;
	}
	/**
	 * Prefix that a keyword is appended to. For example, the jd prefix followed by "phone" gives
	 * ".../search.action?keyword=phone". Non-ASCII keywords would need URL encoding before being
	 * appended.
	 */
	String searchAddr;

	/**
	 * The arguments are id, name, addr, searchAddr and rid, which is not the order the fields are
	 * declared in. Because addr and searchAddr are both Strings, swapping them compiles without
	 * error and silently exchanges the home and search URLs.
	 */
	public WebAddress(int id,String name,String addr,String searchAddr,int rid){
		this.id=id;
		this.name=name;
		this.addr=addr;
		this.rid=rid;
		this.searchAddr =searchAddr;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public int getRid() {
		return rid;
	}
	public void setRid(int rid) {
		this.rid = rid;
	}
	/**
	 * Each factory returns a new instance, so setter changes on one returned object never affect
	 * later calls or other lists.
	 */
	public static WebAddress taobao(){
		return new WebAddress(0,"淘宝网","http://m.taobao.com/index.htm","http://s.m.taobao.com/h5?q=",R.drawable.taobao);
	}

	public  static WebAddress yhd(){
		return new WebAddress(0,"一号店","http://m.yhd.com/","http://search.m.yhd.com/search/?req.keyword=",R.drawable.no1shop);
	}
	
	
	public static  WebAddress jd(){
		return new WebAddress(0,"京东","http://m.jd.com/",
				"http://m.jd.com/ware/search.action?keyword=",R.drawable.jd);
	}

	/**
	 * Fixed tracking and display parameters come first in this prefix, and the q parameter is
	 * placed last so that the appended keyword becomes its value.
	 */
	public static  WebAddress tianmao(){
		return new WebAddress(0,"天猫","http://m.tmall.com/",
				"http://s.m.tmall.com/m/search.htm?type=p&spm=a220m.6910245.a2227oh.d100&from=mallfp..m_1_searchbutton&style=list&q=",
				R.drawable.tianmao);
	}


	public static  WebAddress yamaxun(){
		return new WebAddress(0,"亚马逊","http://www.amazon.cn/gp/aw"

				,"http://www.amazon.cn/gp/aw/s/ref=nb_sb_noss?k=",
				R.drawable.yamaxun);
	}
	
	/**
	 * The display name carries a private-use character after the visible text, and it is passed
	 * through unchanged.
	 */
	public static WebAddress fanke(){
		return new WebAddress(0,"凡客″\ue179",
				"http://m.vancl.com/",
				"http://m.vancl.com/Product/ProductList?keyWord=",
				R.drawable.fanke);
	}

	public static WebAddress suning(){
		return new WebAddress(0,"苏宁易购",
				"http://m.suning.com/",
				"http://m.suning.com/search/result.html?keyword=",
				R.drawable.suning);
	}
	
	public static WebAddress vip(){
		return new WebAddress(0,"唯品会",
				"http://m.vip.com/",
				"http://search.vip.com/search?cate=&searchkw=",
				R.drawable.vip);
	}


	public static WebAddress gome(){
		return new WebAddress(0,"国美",
				"http://m.gome.com.cn/",
				"http://m.gome.com.cn/category.html?key_word=",
				R.drawable.gomei);
	}

	public static WebAddress dangdang(){
		return new WebAddress(0,"当当",
				"http://m.dangdang.com/",
				"http://m.dangdang.com/touch/search.php?keyword=",
				R.drawable.dangdang);
	}

	public static WebAddress mogujie(){
		return new WebAddress(0,"蘑菇街",
				"http://m.mogujie.com/",
				"http://m.mogujie.com/x6/search?keywords=",
				R.drawable.mogujie);
	}

	public static WebAddress jumei(){
		return new WebAddress(0,"聚美优品",
				"http://m.jumei.com/",
				"http://h5.jumei.com/search/index?search=",
				R.drawable.mei);
	}

	public static WebAddress lefeng(){
		return new WebAddress(0,"乐蜂",
				"http://m.lefeng.com/",
				"http://m.lefeng.com/index.php/search/searchResult?wd=",
				R.drawable.lefeng);
	}

	public static WebAddress s(){
		return new WebAddress(0,"名鞋库",
				"http://m.s.cn/",
				"http://m.s.cn/search?p=",
				R.drawable.favicon);
	}

	/**
	 * The search prefix uses a different host from the home address, so the two URLs are not
	 * interchangeable.
	 */
	public static WebAddress miyabb(){
		return new WebAddress(0,"蜜芽宝贝",
				"http://m.miyabaobei.com/",
				"http://www.miyabaobei.com/search/s?k=",
				R.drawable.miyababy);
	}

	/**
	 * This prefix ends in a path segment rather than a query parameter, so the keyword becomes
	 * part of the path. Characters such as "/" in the keyword would therefore change the path
	 * structure.
	 */
	public static WebAddress qinqinbb(){
		return new WebAddress(0,"亲亲宝贝",
				"http://m.qinqinbaby.com/",
				"http://m.qinqinbaby.com/Homewap/Serch/SerchResult/content/",
				R.drawable.qinqinbb);
	}


	public static WebAddress  meituan(){
		return new WebAddress(0,"美团","http://i.meituan.com/","http://i.meituan.com/s/?w=",R.drawable.meituan);
	}

	public static WebAddress nuomi(){
		return new WebAddress(0,"糯米","http://m.nuomi.com/",
				"http://m.nuomi.com/webapp/tuan/list?kw=",
				R.drawable.nuomiweb);
	}

	/**
	 * The "5" in the search path is a fixed path segment that every search from this entry shares.
	 */
	public static WebAddress dianping(){
		return new WebAddress(0,"大众点评","http://m.dianping.com/",
				"http://m.dianping.com/shoplist/5/search?keyword=",
				R.drawable.dazhongdianping);
	}

	public static WebAddress meilishuo(){
		return new WebAddress(0,"美丽说","http://m.meilishuo.com/",
				"http://m.meilishuo.com/search?keyword=",
				R.drawable.meilishuo);
	}

	public static WebAddress zhe800(){
			return new WebAddress(0,"折800",
					"http://m.zhe800.com/",
					"http://search.zhe800.com/search?keyword=",
					R.drawable.zhe800);
		}

	public static WebAddress tiantianweb(){
		return new WebAddress(0,"天天",
				"http://m.tiantian.com/",
				"http://m.tiantian.com/search/searchlist/?keyWord=",
				R.drawable.tiantianweb);
	}

	public static WebAddress qunaer(){
		return new WebAddress(0,"去哪儿",
				"http://m.qunar.com/",
				"http://m.tiantian.com/search/searchlist/?keyWord=",
				R.drawable.tiantianweb);
	}

	public static WebAddress tuniu(){
		return new WebAddress(0,"途牛",
				"http://m.tiantian.com/",
				"http://m.tiantian.com/search/searchlist/?keyWord=",
				R.drawable.tiantianweb);
	}

	public static WebAddress xiecheng(){
		return new WebAddress(0,"携程",
				"http://m.tiantian.com/",
				"http://m.tiantian.com/search/searchlist/?keyWord=",
				R.drawable.tiantianweb);
	}

	/**
	 * Builds a new ArrayList on each call from eighteen factory calls, so callers may modify the
	 * returned list freely. The insertion order shown here is the order of the entries in that
	 * list.
	 */
	public static ArrayList<WebAddress> GetList(){
		ArrayList<WebAddress> list=new ArrayList<>();
		list.add(taobao());
		list.add(dangdang());
		list.add(fanke());
		list.add(gome());
		list.add(jd());
		list.add(jumei());
		list.add(tiantianweb());
		list.add(qinqinbb());
		list.add(mogujie());
		list.add(s());
		list.add(suning());
		list.add(tianmao());
		list.add(zhe800());
		list.add(yamaxun());
		list.add(yhd());
		list.add(dianping());
		list.add(nuomi());
		list.add(meituan());
		return list;
	}



}
