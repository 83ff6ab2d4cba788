/*
 * Holds one news item as a bean and rewrites HTML body text for display. formatBody runs four
 * passes in order over the string. It wraps each self-closing img tag in a centered paragraph at
 * 90% width, deletes links whose text is the view-large-image label, turns each self-closing video
 * tag into a thumbnail image inside a link, and last strips every anchor tag while keeping the
 * text between them.
 */
package com.netease.caipiao.publicservice;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 资讯实体
 */
public class News {
	
	private String updateTime;
	private String title;
	private String digest;
	private String url;
	private String picUrl;
	private String innerTitle;
	private String innerContent;
	private String content;
	private String 	type;
	private String 	source;
	
	public String getContent() {
		return content;
	}

	public String getDigest() {
		return digest;
	}

	public String getInnerContent() {
		return innerContent;
	}

	public String getInnerTitle() {
		return innerTitle;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getSource() {
		return source;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public String getUrl() {
		return url;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public void setInnerContent(String innerContent) {
		this.innerContent = innerContent;
	}

	public void setInnerTitle(String innerTitle) {
		this.innerTitle = innerTitle;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	/**
	 * Returns a one-element array holding only the title; no other field is included.
	 */
	public String[] toStringArrays()
	{
		String[] array = new String[1];
		array[0] = this.title;
		return array;
	}


	/**
	 * 处理html的正文内容
	 * @param content
	 * @return
     */
	public static String formatBody(String content) {
		// 图片居中并缩放
		Pattern p_img = Pattern
				.compile("<\\s*img\\s+([^>]*)\\s*/>");
		// The matcher keeps scanning the original string while content is rebuilt, and
		// String.replace rewrites every copy of a match at once. For example, <img src="a.png" />
		// becomes <p align="center"><img src="a.png" width=90%/></p>.
		Matcher m_img = p_img.matcher(content);
		boolean result_img = m_img.find();
		while (result_img) {
			String match = m_img.group(0);
			// Cuts the tag just before "/>" and appends the width, so any space before "/>" stays
			// ahead of width=90%.
			String replaceStr = "<p align=\"center\">" + match.substring(0, match.indexOf("/>")) + "width=90%/></p>";
			content = content.replace(match, replaceStr);
			result_img = m_img.find();
		}
		// 去掉查看大图
		Pattern p_img_look = Pattern
				.compile("<\\s*a\\s+([^>]*)\\s*>查看大图</a>");
		// Removes the whole anchor and its label text, not just the tags.
		Matcher m_img_look = p_img_look.matcher(content);
		boolean result_img_look = m_img_look.find();
		while (result_img_look) {
			content = content.replace(m_img_look.group(0), "");
			result_img_look = m_img_look.find();
		}
		// 替换视频
		Pattern p_video = Pattern.compile("<\\s*video\\s+([^>]*)\\s*/>");
		Matcher m_video = p_video.matcher(content);
		boolean result_video = m_video.find();
		while (result_video) {
			String match = m_video.group();
			// Each video tag must have both src= and thumbnail=, or indexOf returns -1 and
			// substring throws. For src="v.mp4", src starts at src=, lastIndex is 4, the quote
			// search from 6 finds index 10, and substring(4, 11) yields "v.mp4" with its quotes.
			String src = match.substring(match.indexOf("src="));
			int lastIndex = "src=".length();
			int endIndex = src.indexOf("\"", lastIndex + 2);
			String srcStr = src.substring(lastIndex, endIndex + 1);
			// Works the same way as src: the value keeps its quotes, so it can be pasted straight
			// into the img src attribute.
			String thumbnail = match.substring(match.indexOf("thumbnail="));
			lastIndex = "thumbnail=".length();
			endIndex = thumbnail.indexOf("\"", lastIndex + 2);
			String thumbnailStr = thumbnail.substring(lastIndex, endIndex + 1);
			String replaceStr = "</p><p align=\"center\">" + "<span>" + "<a href="
					+ srcStr + ">" + "<img src=" + thumbnailStr
					+ " width=90%/></a></span>";
			content = content.replace(m_video.group(), replaceStr);
			result_video = m_video.find();
		}

		// 去a标签
		Pattern startTagPattern = Pattern.compile("<a\\b[^>]*>");
		Pattern endTagPattern = Pattern.compile("</a>");
		// Removes every opening anchor, including those the video pass just built, and then every
		// closing tag.
		content = startTagPattern.matcher(content).replaceAll("");
		content = endTagPattern.matcher(content).replaceAll("");
		return content;
	}
}
