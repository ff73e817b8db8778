/*
 * Holds one house search filter, which ORMLite stores as a table row through its annotated fields
 * and which is also Serializable. Setters store raw values. Getters return "" in place of null,
 * and the room and district getters also turn the "不限" choice into "" (room labels additionally
 * become range strings). toString joins those getter results into a key=value string, and
 * createSpecialDes builds a short readable summary. equals treats "" and "不限" alike for the
 * district and room fields.
 */
package com.dalmevio.beaver.vo;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 筛选条件的封装
 */
public class FilterEntity implements Serializable {

    private static final long serialVersionUID = 2895109566216836202L;
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    public Integer IDS;

    /**
     * Read through getId, which falls back to special_id when this is null.
     */
    @DatabaseField
    private String id;
    @DatabaseField
    private String special_id; // 专属客户ID
    @DatabaseField
    /**
     * 客户名称
     */
    private String title = "";
    /**
     * Only "sale" and "rent" get display text in typeTransfer; any other value shows as empty
     * there.
     */
    @DatabaseField
    private String type = "sale";
    @DatabaseField
    private String belong = "所有"; // 房源范围
    @DatabaseField
    private String purpose = "所有"; //住宅,商铺等
    /**
     * "不限" is the unrestricted default; getDistrict1 reports it as an empty string, and equals
     * treats it like "".
     */
    @DatabaseField
    private String district1 = "不限";
    @DatabaseField
    private String district2 = "不限";
    @DatabaseField
    private String price = "-1--1";
    /**
     * Holds either a display label such as "2室" or a range such as "2-2"; getRoom turns labels
     * into ranges and getRealRoom turns ranges back into labels.
     */
    @DatabaseField
    private String room = "不限";

    @DatabaseField
    private String area = "-1--1";
    @DatabaseField
    private String community = ""; // 所属小区
    @DatabaseField
    private String page_dir; // 排序方向 （desc:降序, asc:升序）

    @DatabaseField
    private String page_sort;// 排序字段
    @DatabaseField
    private String keyword;   // 搜索框中所输入的文字
    @DatabaseField
    private String keyword_type;

    private String hasImage = "";

    /**
     * @return the hasImage
     */
    public String getHasImage() {
        return hasImage;
    }

    /**
     * @param hasImage the hasImage to set
     */
    public void setHasImage(String hasImage) {
        this.hasImage = hasImage;
    }

    /**
     * The null-safe getters here return "" instead of null, so callers can concatenate their
     * results without checks.
     */
    public String getKeyword() {
        return keyword == null ? "" : keyword;
    }

    public void setSpecial_id(String special_id) {
        this.special_id = special_id;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword_type() {
        return keyword_type == null ? "" : keyword_type;
    }

    public void setKeyword_type(String keyword_type) {
        this.keyword_type = keyword_type;
    }


    public String getPage_dir() {
        return page_dir == null ? "" : page_dir;
    }

    public void setPage_dir(String page_dir) {
        this.page_dir = page_dir;
    }

    public String getPage_sort() {
        return page_sort == null ? "" : page_sort;
    }

    public void setPage_sort(String page_sort) {
        this.page_sort = page_sort;
    }

    /**
     * Returns id, else special_id, else ""; for example, id null and special_id "42" gives "42",
     * so the result is never null.
     */
    public String getId() {
        return this.id == null ? special_id == null ? "" : special_id
                : this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return this.title == null ? "" : this.title;
    }

    /**
     * Folds every field, IDS and hasImage included, with the 31 multiplier; a null field
     * contributes 0.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((IDS == null) ? 0 : IDS.hashCode());
        result = prime * result + ((area == null) ? 0 : area.hashCode());
        result = prime * result + ((belong == null) ? 0 : belong.hashCode());
        result = prime * result
                + ((community == null) ? 0 : community.hashCode());
        result = prime * result
                + ((district1 == null) ? 0 : district1.hashCode());
        result = prime * result
                + ((district2 == null) ? 0 : district2.hashCode());
        result = prime * result
                + ((hasImage == null) ? 0 : hasImage.hashCode());
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        result = prime * result + ((keyword == null) ? 0 : keyword.hashCode());
        result = prime * result
                + ((keyword_type == null) ? 0 : keyword_type.hashCode());
        result = prime * result
                + ((page_dir == null) ? 0 : page_dir.hashCode());
        result = prime * result
                + ((page_sort == null) ? 0 : page_sort.hashCode());
        result = prime * result + ((price == null) ? 0 : price.hashCode());
        result = prime * result + ((purpose == null) ? 0 : purpose.hashCode());
        result = prime * result + ((room == null) ? 0 : room.hashCode());
        result = prime * result
                + ((special_id == null) ? 0 : special_id.hashCode());
        result = prime * result + ((title == null) ? 0 : title.hashCode());
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        return result;
    }

    /**
     * Compares field by field, skipping IDS, and returns false at the first mismatch; apart from
     * the district and room cases below, null matches only null.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        FilterEntity other = (FilterEntity) obj;
        if (area == null) {
            if (other.area != null)
                return false;
        } else if (!area.equals(other.area))
            return false;
        if (belong == null) {
            if (other.belong != null)
                return false;
        } else if (!belong.equals(other.belong))
            return false;
        if (community == null) {
            if (other.community != null)
                return false;
        } else if (!community.equals(other.community))
            return false;
        // Unequal district1 values still pass when both are "" or "不限"; for example, "" against
        // "不限" passes, while "" against null fails because null is in neither pair.
        if (district1 == null) {
            if (other.district1 != null)
                return false;
        } else if (!district1.equals(other.district1)) {
            // "" 与 "不限" 视为相同
            if (!"".equals(district1) && !district1.equals("不限"))
                return false;
            if (!"".equals(other.district1)
                    && !"不限".equals(other.district1))
                return false;
        }
        // Same rule as district1: "" and "不限" count as equal to each other.
        if (district2 == null) {
            if (other.district2 != null)
                return false;
        } else if (!district2.equals(other.district2)) {
            if (!"".equals(district2) && !district2.equals("不限"))
                return false;
            if (!"".equals(other.district2)
                    && !"不限".equals(other.district2))
                return false;
        }
        if (hasImage == null) {
            if (other.hasImage != null)
                return false;
        } else if (!hasImage.equals(other.hasImage))
            return false;
        if (keyword == null) {
            if (other.keyword != null)
                return false;
        } else if (!keyword.equals(other.keyword))
            return false;
        if (keyword_type == null) {
            if (other.keyword_type != null)
                return false;
        } else if (!keyword_type.equals(other.keyword_type))
            return false;
        if (page_dir == null) {
            if (other.page_dir != null)
                return false;
        } else if (!page_dir.equals(other.page_dir))
            return false;
        if (page_sort == null) {
            if (other.page_sort != null)
                return false;
        } else if (!page_sort.equals(other.page_sort))
            return false;
        if (price == null) {
            if (other.price != null)
                return false;
        } else if (!price.equals(other.price))
            return false;
        if (purpose == null) {
            if (other.purpose != null)
                return false;
        } else if (!purpose.equals(other.purpose))
            return false;
        // Room uses the same "" / "不限" equivalence as the districts; range strings such as "2-2"
        // must match exactly.
        if (room == null) {
            if (other.room != null)
                return false;
        } else if (!room.equals(other.room)) {
            if (!"".equals(room) && !room.equals("不限"))
                return false;
            if (!"".equals(other.room) && !"不限".equals(other.room))
                return false;

        }
        if (title == null) {
            if (other.title != null)
                return false;
        } else if (!title.equals(other.title))
            return false;
        if (type == null) {
            if (other.type != null)
                return false;
        } else if (!type.equals(other.type))
            return false;
        return true;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 租售信息
     *
     * @return
     */
    public String getType() {
        return this.type == null ? "" : this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * 房屋数量
     *
     * @return
     */
    public String getRoom() {
        // Turns a room label into a min-max range: "3室" gives "3-3", "5室以上" gives "6-99" and
        // "3室以上" gives "3-99". Null and "不限" give "", and any other value, including an already
        // stored range, passes through unchanged.
        return this.room == null ? "" : this.room.equals("不限") ? ""
                : this.room.equals("1室") ? "1-1"
                : this.room.equals("2室") ? "2-2"
                : this.room.equals("3室") ? "3-3"
                : this.room.equals("4室") ? "4-4"
                : this.room.equals("5室") ?
                "5-5"
                :
                this.room.equals("5室以上") ?
                        "6-99" :
                        this.room.equals("3室以上") ? "3-99"
                                : this.room;
    }

    public String getRealRoom() {
        // Maps back for display: null or "" gives "不限", "1-1" to "5-5" give "1室" to "5室", and
        // "6-99" gives "5室以上". Any other value, such as "3-99", is returned exactly as stored.
        return this.room == null || this.room.equals("") ? "不限"
                : this.room.equals("1-1") ? "1室"
                : this.room.equals("2-2") ? "2室"
                : this.room.equals("3-3") ? "3室"
                : this.room.equals("4-4") ? "4室"
                : this.room.equals("5-5") ?
                "5室" :
                this.room.equals("6-99") ?
                        "5室以上" :
                        this.room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getDistrict1() {
        // Maps null and the "不限" default to "", so an unrestricted district reads as empty to
        // callers.
        return this.district1 == null ? "" : this.district1.equals("不限") ? ""
                : this.district1;
    }

    public void setDistrict1(String district1) {
        this.district1 = district1;
    }

    public String getPrice() {
        return this.price == null ? "" : this.price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPurpose() {
        return this.purpose == null ? "" : this.purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    /**
     * 房屋面积
     *
     * @return
     */
    public String getArea() {
        return this.area == null ? "" : this.area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getDistrict2() {
        // Same null and "不限" handling as getDistrict1.
        return this.district2 == null ? "" : this.district2.equals("不限") ? ""
                : this.district2;
    }

    public void setDistrict2(String district2) {
        this.district2 = district2;
    }

    public String getBelong() {
        return this.belong == null ? "" : this.belong;
    }

    public void setBelong(String belong) {
        this.belong = belong;
    }

    public String getCommunity() {
        return this.community == null ? "" : this.community;
    }

    public void setCommunity(String community) {
        this.community = community;
    }


    @Override
    public String toString() {
        // Builds an ampersand-joined key=value string from the getters, so null fields show as
        // empty values and room and districts appear in their converted forms. Whether the id= and
        // title= keys lead depends on whether getId and getTitle return null.
        return getId() == null ? "title=" + getTitle() + "&type="
                + getType() + "&room=" + getRoom() + "&district1="
                + getDistrict1() + "&district2=" + getDistrict2()
                + "&price=" + getPrice() + "&purpose=" + getPurpose()
                + "&area=" + getArea() + "&belong=" + getBelong()
                + "&community=" + getCommunity() + "&page_dir="
                + getPage_dir() + "&page_sort=" + getPage_sort()
                + "&keyword=" + getKeyword() + "&keyword_type="
                + getKeyword_type() + "&image=" + getHasImage()

                :

                this.getTitle() == null ? "id=" + getId() + "&type="
                        + getType() + "&room=" + getRoom() + "&district1="
                        + getDistrict1() + "&district2=" + getDistrict2()
                        + "&price=" + getPrice() + "&purpose=" + getPurpose()
                        + "&area=" + getArea() + "&belong=" + getBelong()
                        + "&community=" + getCommunity() + "&page_dir="
                        + getPage_dir() + "&page_sort=" + getPage_sort()
                        + "&keyword=" + getKeyword() + "&keyword_type="
                        + getKeyword_type() + "&image=" + getHasImage()

                        :

                        "id=" + getId() + "&title=" + getTitle() + "&type="
                                + getType() + "&room=" + getRoom() + "&district1="
                                + getDistrict1() + "&district2=" + getDistrict2()
                                + "&price=" + getPrice() + "&purpose=" + getPurpose()
                                + "&area=" + getArea() + "&belong=" + getBelong()
                                + "&community=" + getCommunity() + "&page_dir="
                                + getPage_dir() + "&page_sort=" + getPage_sort()
                                + "&keyword=" + getKeyword() + "&keyword_type="
                                + getKeyword_type() + "&image=" + getHasImage();
    }

    /**
     * 根据filterentity创建描述
     *
     * @return
     */
    public String createSpecialDes() {
        // Produces "类型: X; 用途: Y; 范围: Z". purpose and belong are appended as raw fields rather
        // than through their getters, so a null one prints as "null".
        StringBuffer sBuffer = new StringBuffer();

        /********* 按类型 ********/
        sBuffer.append("类型: ");
        sBuffer.append(typeTransfer());

        /********* 按使用类型 ********/
        sBuffer.append("; ");

        sBuffer.append("用途: ");
        sBuffer.append(this.purpose);

        /********* 按范围 ********/
        sBuffer.append("; ");

        sBuffer.append("范围: ");
        sBuffer.append(this.belong);

        return sBuffer.toString();
    }

    /**
     * 判断参数是否为空字符串
     *
     * @param item
     * @return boolean (true:为空字符串; false:null 或非空)
     */
    private boolean isEmpty(String item) {
        return item != null && item.equals("");
    }

    /**
     * 对type字段进行数据转换, 用于更简单的显示
     *
     * @return
     */
    private String typeTransfer() {
        // Maps "sale" to 出售, "rent" to 出租 and anything else to "". type must be non-null here
        // because equals is called on it directly.
        return type.equals("sale") ? "出售" : type.equals("rent") ? "出租" : "";
    }

}
