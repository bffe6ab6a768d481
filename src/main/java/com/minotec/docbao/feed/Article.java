/*
 * Holds one news post: its text fields, a ';'-separated image list, a publish time in epoch
 * milliseconds, a category id and a last-read time. The constructor derives two cached values from
 * these: the thumbnail, which is the first image entry, and the timeAgo label. For that reason,
 * images and date must be assigned before splitThumbnail and updateTimeAgo run. Relative-age
 * labels count whole units from the gap between date and currentTime(). The formatting helpers
 * render date with SimpleDateFormat patterns in the device's default time zone and locale.
 */
package com.minotec.docbao.feed;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Article {

	private String body;
	private String images;
	private String link;
	private String title;
	private long date;
	private String book;
	private String content;
	private int viewCount;
	private int categoryId;
	private int id;
	private long timeRead;
	
	/**
	 * Cached relative-age label, set only by updateTimeAgo, so it does not follow later changes to
	 * date or to the clock.
	 */
	private String timeAgo;
	private String thumbnail;
		
	public Article(int id,String title, String link, String images, long date, String body, String content, int catid,String book,long timeread) {
		this.id = id;
		this.title = title;
		this.link = link;
		this.images = images;
		// Must run after images is assigned, since splitThumbnail reads it; a null images would
		// throw here.
		splitThumbnail();
		this.date = date;
		// Runs after date is set; the label is computed once, at construction time.
		updateTimeAgo();
		this.body = body;
		this.content = content;
		this.categoryId = catid;
		this.book = book;
		this.timeRead = timeread;
	}
	
	
	/**
	 * Formats an epoch-millisecond value with any SimpleDateFormat pattern in the default time
	 * zone; an invalid pattern makes the SimpleDateFormat constructor throw.
	 */
	public static  String formatDate(long milliseconds, String dateFormat)
    {
    DateFormat sdf = new SimpleDateFormat(dateFormat);
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(milliseconds);

    return sdf.format(calendar.getTime());
    }
	
	public long getDate() {
		return date;
	}
	
	/**
	 * Compares the dd/MM/yyyy renderings of date and the current time, so the test is by calendar
	 * day in the default time zone, not a 24-hour window: 23:59 and 00:01 of the next day give
	 * false.
	 */
	public boolean isSameDay() {
		Long myDate = getDateMillis();
		Long now = currentTime();
		String dateMy = formatDay(myDate);
		String dateNow = formatDay(now);
		if (dateMy.equals(dateNow)) {
			return true;
		} else {
			return false;
		}
	}
	
	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}
	
	public void setContent(String content) {
		// content must not be null because it is trimmed; the same holds for setBody, setLink and
		// setTitle.
		this.content = content.trim();
	}

	public void setBody(String body) {
		this.body = body.trim();
	}
	
	public void setBook(String book) {
		this.book = book;
	}
	/**
	 * timeAgo is not recomputed here; call updateTimeAgo afterwards to refresh it.
	 */
	public void setDate(long date) {
		this.date = date;
	}
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * Only stores the text; thumbnail keeps its old value until splitThumbnail is called again.
	 */
	public void setImages(String imageData) {
		this.images = imageData;
	}
	public void setLink(String link) {
		this.link = link.trim();
	}
	
	public void updateTimeAgo(){
		this.timeAgo = this.relativeTime(date).trim();
	}

	public void splitThumbnail() {
		// Takes the text before the first ';', for example "a.jpg;b.jpg" gives "a.jpg"; with no
		// ';' the whole string is used.
		thumbnail = images.split(";")[0];
	}
	
	public void setTimeRead(long timeread) {
		this.timeRead = timeread;
	}

	public void setTitle(String title) {
		this.title = title.trim();
	}

	public void logSummary(){
		this.toString();
	}
	
	public int getCategoryId() {
		return categoryId;
	}
	
	
	public String getContent() {
		return content;
	}
	
	public String getBody() {
		return body;
	}
	
	public String getBook() {
		return book;
	}
	
	/**
	 * Same computation as relativeTime(date) but without the trim.
	 */
	public String describeTimeAgo(){
		String result ="";
		Long oldDate = this.getDateMillis();
		Long now = this.currentTime();  
		Long delta = (now - oldDate)/1000;
		Long minutes = delta/60;
		Long hours = minutes/60;
		Long days = hours/24;
		Long months = days/30;	
		
		if (months != 0) {
			result = months + " th\u00e1ng tr\u01b0\u1edbc";
		} else if (days != 0) {
			result = days + " ng\u00e0y tr\u01b0\u1edbc";
		} else if (hours != 0) {
			result = hours + " gi\u1edd tr\u01b0\u1edbc";
		} else if (minutes!= 0) {
			result = minutes + " ph\u00fat tr\u01b0\u1edbc";
		} else {
			result = "v\u1eeba c\u1eadp nh\u1eadt";
		} 
		return result;
	}
	
	/**
	 * Each unit comes from integer division of the previous one, and the first non-zero unit from
	 * months down is used. Example: a post 5400 s old gives minutes 90, hours 1, days 0, months 0,
	 * so the hours label with 1 is chosen; 45 days gives months 1. Under one minute the fixed
	 * fallback label is returned.
	 */
	public String relativeTime(long time){
		String result ="";
		Long delta = (currentTime() - time)/1000;
		Long minutes = delta/60;
		Long hours = minutes/60;
		Long days = hours/24;
		Long months = days/30;	
		
		if (months != 0) {
			result = months + " th\u00e1ng tr\u01b0\u1edbc";
		} else if (days != 0) {
			result = days + " ng\u00e0y tr\u01b0\u1edbc";
		} else if (hours != 0) {
			result = hours + " gi\u1edd tr\u01b0\u1edbc";
		} else if (minutes!= 0) {
			result = minutes + " ph\u00fat tr\u01b0\u1edbc";
		} else {
			result = "v\u1eeba c\u1eadp nh\u1eadt";
		} 
		
		
		return result;
	}
	
	public long getAgeMillis(){
		Long oldDate = this.getDateMillis();
		Long now = this.currentTime();
		return now - oldDate;
	}
	
	public Long getDateMillis() {
		return date;
	}
	
	public String getFormattedDateTime(){
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		return df.format(new Date(date));
	}

	public String formatFullDate(long date) {
		SimpleDateFormat df = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss");
		return df.format(new Date(date));
	}

	public String formatDay(long date) {
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
		return df.format(new Date(date));
	}
	
	public String getDayText() {
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
		return df.format(new Date(date));
	}
	
	
	public int getViewCount() {
		return viewCount;
	}

	public int getId() {
		return id;
	}
	
	public String getImages() {
		return images;
	}

	public String getLink() {
		return link;
	}

	/**
	 * Formats the present instant to whole seconds with its zone offset and parses it back, so the
	 * result is the current epoch time with milliseconds cut to zero; on a parse failure it
	 * returns 0.
	 */
	public Long currentTime(){
		SimpleDateFormat sd = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z");
		String now = sd.format(new Date());
		Date start;
		try {
			start = sd.parse(now);
			return start.getTime();
		} catch (ParseException e) {
			e.printStackTrace();	
			return 0L;
		}
	}

	/**
	 * Splits images on ';'; images must not be null.
	 */
	public String[] getImageList() {
		return images.split(";");
	}

	@Override
	public String toString() {
		String desc = "Title: " + title + "\n";
		desc += "Date: " + getFormattedDateTime() + "\n";
		desc += "Link: " + link + "\n";
		desc += "Contents: " + body + "\n";
		desc += "Category: " + categoryId + "\n";
		desc += "Content: " + content + "\n";
		desc += "Book: " + book + "\n\n";
		return desc;
	}
	
	
	public String getTimeAgo() {
		return timeAgo;
	}
	
	public String getThumbnail() {
		return thumbnail;
	}
	
	/**
	 * Current time rendered in the same pattern that currentTime parses.
	 */
	public String getNowText() {
		SimpleDateFormat df = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z");
		return df.format(new Date());
	}
	
	public long getTimeRead(){
		return this.timeRead;
	}
	
	public String getTitle() {
		return title;
	}
	
	/**
	 * Returns the same field as getContent.
	 */
	public String getContent2() {
		return content;
	}
	
}
