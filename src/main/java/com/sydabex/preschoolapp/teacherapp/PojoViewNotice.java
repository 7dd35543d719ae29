package com.sydabex.preschoolapp.teacherapp;

/**
 * Holds one notice from Mobile_GetNoticeDetails. noticeName is the notice's "Title", addedOnDate
 * its "Posted_On" and addedBy its "Posted_by"; every value is kept as the String the service sent.
 */
public class PojoViewNotice {
	String noticeId, noticeName, categoryId, categoryName, noticeDescription,
			addedOnDate, addedBy, userId;

	public void setNoticeId(String noticeId) {
		this.noticeId = noticeId;
	}

	public String getNoticeName() {
		return noticeName;
	}

	public void setNoticeName(String noticeName) {
		this.noticeName = noticeName;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getNoticeDescription() {
		return noticeDescription;
	}

	public void setNoticeDescription(String noticeDescription) {
		this.noticeDescription = noticeDescription;
	}

	public String getAddedOnDate() {
		return addedOnDate;
	}

	public void setAddedOnDate(String addedOnDate) {
		this.addedOnDate = addedOnDate;
	}

	public String getAddedBy() {
		return addedBy;
	}

	public void setAddedBy(String addedBy) {
		this.addedBy = addedBy;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
