/*
 * Holds one timed line of a lesson or dialogue: English and Chinese text, description, speaker
 * role and sex, sound and image references, start and end times as floats, and a score. Setters
 * store values as given, while several getters normalise on read, so empty text comes back as ""
 * and the image path falls back from one field to another. It is Serializable, so an instance can
 * be written out whole.
 */
package com.ixtenia.ecdict.data;

import com.ixtenia.ecdict.EnglishDictApp;
import com.ixtenia.ecdict.util.CommonUtil;
import com.ixtenia.ecdict.util.SurfaceTools;

import java.io.Serializable;

public class LrcBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private String en = "";
    private String zh = "";
    private String des;
    private String sex = "";
    private String sound = "";
    private String img;//图片
    private String timeSrc = "";
    private float time = 0;//开始时间
    private float endTime = 0;//结束时间
    private int role = 0;
    /**
     * score starts at -1, apart from any non-negative score set later; getScore returns it raw and
     * getScore1 clamps it.
     */
    private int score = -1, needLight = 0;
    private boolean showZh;//是否显示中文

    public boolean isShowZh() {
        return showZh;
    }

    public void setShowZh(boolean showZh) {
        this.showZh = showZh;
    }

    public int getScore() {
        return score;
    }

    /**
     * Clamps to zero, so the -1 default and any negative score read as 0; e.g. -1 gives 0 and 7
     * gives 7.
     */
    public int getScore1() {
        return score <= 0 ? 0 : score;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getNeedLight() {
        return needLight;
    }

    public void setNeedLight(int needLight) {
        this.needLight = needLight;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * Prefers ImagePath, then img, then "", taking each only when CommonUtil.checkEmpty accepts
     * it, so callers never get null here.
     */
    public String getImagePath() {
        return CommonUtil.checkEmpty(ImagePath) ? ImagePath : CommonUtil.checkEmpty(img) ? img : "";
    }

    public void setImagePath(String imagePath) {
        ImagePath = imagePath;
    }

    /**
     * Set only through setImagePath; when accepted it overrides img in getImagePath.
     */
    private String ImagePath;

    public String getTimeSrc() {
        return timeSrc;
    }

    public void setTimeSrc(String timeSrc) {
        this.timeSrc = timeSrc;
    }

    public String getEn() {
        // Each pair of spaces becomes one in a single pass before trimming, so four spaces between
        // words shrink to two, not one; e.g. " a    b " reads as "a  b".
        return CommonUtil.checkEmpty(en) ? en.replace("  ", " ").trim() : "";
    }

    public void setEn(String en) {
        this.en = en;
    }

    public String getZh() {
        // The stored text is not returned as is but passed with the application instance through
        // SurfaceTools.getTranData; a rejected value gives "".
        return CommonUtil.checkEmpty(zh) ? SurfaceTools.getTranData(EnglishDictApp.getInstance(), zh)  : "";

    }

    public void setZh(String zh) {
        this.zh = zh;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public float getTime() {
        return time;
    }

    public void setTime(float time) {
        this.time = time;
    }

    public float getEndTime() {
        return endTime;
    }

    public void setEndTime(float endTime) {
        this.endTime = endTime;
    }
}
