package com.lanraro.Models.businessCards;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A scanned business card (GetBusinessCardsApi, Payload.scan_card[]). JSON keys are the field
 * names: id, delegate_name, org_name, title, designaion (sic, as the upload form sends it), email,
 * mobile, location, country_id, attending_event, card_image (url), action, category, template,
 * remarks, email_date (yyyy-MM-dd, "0000-00-00" when none).
 * Parcelable: passed as "business card detail" / "business detail". Missing keys read as "".
 */
public class BusinessCardModel implements Parcelable {

    private String id = "";

    private String delegate_name = "";

    private String org_name = "";

    private String title = "";

    private String designaion = "";

    private String email = "";

    private String mobile = "";

    private String location = "";

    private String country_id = "";

    private String attending_event = "";

    private String card_image = "";

    private String action = "";

    private String category = "";

    private String template = "";

    private String remarks = "";

    private String email_date = "";

    public BusinessCardModel() {
    }

    protected BusinessCardModel(Parcel in) {
        id = in.readString();
        delegate_name = in.readString();
        org_name = in.readString();
        title = in.readString();
        designaion = in.readString();
        email = in.readString();
        mobile = in.readString();
        location = in.readString();
        country_id = in.readString();
        attending_event = in.readString();
        card_image = in.readString();
        action = in.readString();
        category = in.readString();
        template = in.readString();
        remarks = in.readString();
        email_date = in.readString();
    }

    public static final Creator<BusinessCardModel> CREATOR = new Creator<BusinessCardModel>() {
        @Override
        public BusinessCardModel createFromParcel(Parcel in) {
            return new BusinessCardModel(in);
        }

        @Override
        public BusinessCardModel[] newArray(int size) {
            return new BusinessCardModel[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDelegate_name() {
        return delegate_name;
    }

    public void setDelegate_name(String delegate_name) {
        this.delegate_name = delegate_name;
    }

    public String getOrg_name() {
        return org_name;
    }

    public void setOrg_name(String org_name) {
        this.org_name = org_name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesignaion() {
        return designaion;
    }

    public void setDesignaion(String designaion) {
        this.designaion = designaion;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCountry_id() {
        return country_id;
    }

    public void setCountry_id(String country_id) {
        this.country_id = country_id;
    }

    public String getAttending_event() {
        return attending_event;
    }

    public void setAttending_event(String attending_event) {
        this.attending_event = attending_event;
    }

    public String getCard_image() {
        return card_image;
    }

    public void setCard_image(String card_image) {
        this.card_image = card_image;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getEmail_date() {
        return email_date;
    }

    public void setEmail_date(String email_date) {
        this.email_date = email_date;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(delegate_name);
        dest.writeString(org_name);
        dest.writeString(title);
        dest.writeString(designaion);
        dest.writeString(email);
        dest.writeString(mobile);
        dest.writeString(location);
        dest.writeString(country_id);
        dest.writeString(attending_event);
        dest.writeString(card_image);
        dest.writeString(action);
        dest.writeString(category);
        dest.writeString(template);
        dest.writeString(remarks);
        dest.writeString(email_date);
    }
}
