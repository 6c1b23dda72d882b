/*
 * Holds fifteen free-form text fields describing one item, such as titles, contact details, image
 * URLs and a version, all set together by the constructor. Every field has a matching getter and
 * setter, and none of them checks or transforms the value, so null and empty strings pass through
 * unchanged. The fields are public as well, so code can also read and write them without the
 * accessors.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.models;

public class ItemDetails
{
    /**
     * Plain public strings that start as whatever the constructor received. There is no
     * no-argument constructor, so each instance is created with all fifteen values.
     */
    public String address;
    public String author;
    public String category;
    public String description;
    public String email;
    public String iconUrl;
    public String imageUrl;
    public String link;
    public String phone;
    public String subtitle;
    public String tag;
    public String thumbnailUrl;
    public String title;
    public String version;
    public String website;
    
    /**
     * All fifteen parameters are Strings, taken in the order title, subtitle, description, author,
     * email, website, phone, address, imageUrl, thumbnailUrl, iconUrl, link, category, tag,
     * version. Swapping two of them compiles without error and stores the values in the wrong
     * fields, so callers must keep this order.
     */
    public ItemDetails(String title, String subtitle, String description, String author, String email, String website, String phone, String address, String imageUrl, String thumbnailUrl, String iconUrl, String link, String category, String tag, String version) {
        this.title = title;
        this.subtitle = subtitle;
        this.description = description;
        this.author = author;
        this.email = email;
        this.website = website;
        this.phone = phone;
        this.address = address;
        this.imageUrl = imageUrl;
        this.thumbnailUrl = thumbnailUrl;
        this.iconUrl = iconUrl;
        this.link = link;
        this.category = category;
        this.tag = tag;
        this.version = version;
    }
    
    public void setAuthor(final String author) {
        this.author = author;
    }
    
    public void setEmail(final String email) {
        this.email = email;
    }
    
    public void setTag(final String tag) {
        this.tag = tag;
    }
    
    public void setLink(final String link) {
        this.link = link;
    }
    
    public String getWebsite() {
        return this.website;
    }
    
    public String getVersion() {
        return this.version;
    }
    
    public String getAddress() {
        return this.address;
    }
    
    public String getDescription() {
        return this.description;
    }
    
    public String getTitle() {
        return this.title;
    }
    
    public String getImageUrl() {
        return this.imageUrl;
    }
    
    public String getThumbnailUrl() {
        return this.thumbnailUrl;
    }
    
    public String getCategory() {
        return this.category;
    }
    
    public String getIconUrl() {
        return this.iconUrl;
    }
    
    public String getPhone() {
        return this.phone;
    }
    
    public String getSubtitle() {
        return this.subtitle;
    }
    
    public String getAuthor() {
        return this.author;
    }
    
    public String getEmail() {
        return this.email;
    }
    
    public String getTag() {
        return this.tag;
    }
    
    public String getLink() {
        return this.link;
    }
    
    public void setWebsite(final String website) {
        this.website = website;
    }
    
    public void setVersion(final String version) {
        this.version = version;
    }
    
    public void setAddress(final String address) {
        this.address = address;
    }
    
    public void setDescription(final String description) {
        this.description = description;
    }
    
    public void setTitle(final String title) {
        this.title = title;
    }
    
    public void setImageUrl(final String imageUrl) {
        this.imageUrl = imageUrl;
    }
    
    public void setThumbnailUrl(final String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
    
    public void setCategory(final String category) {
        this.category = category;
    }
    
    public void setIconUrl(final String iconUrl) {
        this.iconUrl = iconUrl;
    }
    
    public void setPhone(final String phone) {
        this.phone = phone;
    }
    
    public void setSubtitle(final String subtitle) {
        this.subtitle = subtitle;
    }
}
