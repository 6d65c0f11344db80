/*
 * Keeps the page served for uploading books over Wi-Fi as a single string. The class is abstract,
 * so it is not instantiated, and code reads the page through its static field.
 */
package com.ixvovel.b02.sgybqks.constant;

/**
 * 功能：html字符串
 */
public abstract class HtmlConst {

	/**
	 * Picking files in the styled input sends them at once: changeHandler appends every selected
	 * file to a FormData under the field name "file" and POSTs it to "/" with XMLHttpRequest. The
	 * plain form at the bottom instead posts multipart data to the page's own URL, again with a
	 * "file" field. The field is not final, so it can be reassigned at runtime.
	 */
	public static String HTML_STRING = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">"
			+ "<link rel=\"stylesheet\" href=\"wfl.css\" type=\"text/css\" />"
			+ "<title>全民阅读-wifi传书</title>"
			+ "<style type=\"text/css\"></style>"
			+ "<script type=\"text/javascript\">function changeHandler(e){var d=new FormData(),f=e.target.files;"
			+ "for(var i=0;i<f.length;i++)d.append(\"file\",f[i]);var x=new XMLHttpRequest();x.open(\"POST\",\"/\");x.send(d);}</script></head>"
			+ "<body><div class=\"box\"><div class=\"wtop\">"
			+ "<div class=\"wtop1\"><img src=\"http://203.0.113.20/wifi/wfl03.png\" /></div>"
			+ "<div class=\"wtop2\">全民阅读</div><div class=\"wtop3\">示例出版社</div></div>"
			+ "<div class=\"qmer\"><div id=\"tipsArea\" class=\"qmer1\"><img src=\"http://203.0.113.20/wifi/wfl04.png\" /></div> "
			+ "<div class=\"qmer2\">请选择您要上传到全民阅读的文件<br /> 支持EPUB，TXT和PDF</div>"
			+ "<div class=\"qmer3\" style=\"position:relative;\">"
			+ "<img src=\"http://203.0.113.20/wifi/wfl05.png\" /> "
			+ "<input type=\"file\" multiple=\"multiple\" class=\"hiddenEl\"  style=\"position: absolute; height:66px; top:75px; left:0px;width:100%; display: inline;cursor: pointer;\" onchange=\"changeHandler(event)\" title=\"点击选择文件\"/></div>"
			+ "<div class=\"qmer4\">示例出版社    版权所有</div>"
			+ "<form action=\"\" method=\"post\" enctype=\"multipart/form-data\" name=\"form1\" id=\"form1\">"
			+ "<label><input type=\"file\" name=\"file\" id=\"file\" /></label><input type=\"submit\" name=\"button\" id=\"button\" value=\"Submit\" /></div></form></body></html>";

}
