/*
 * Plain data holder for one ranking entry: fields are set and read only through the getters and
 * setters, with no parsing or validation.
 */
package it.com.sylalix.bean;

public class RankBean extends CampaignBean {
    private String uid;
    private String nickname;
    private String sex;
    /**
     * Held as a String, so any numeric ordering has to parse it first.
     */
    private String score;
    private String tb;
    /**
     * Stays 0 until setRanking is called, so a 0 cannot be told apart from an unset position.
     */
    private int ranking;
    /**
     * Like ranking, an int that defaults to 0 when never set, while score is kept as text.
     */
    private int meili;
    private String title;
    private String avatar;

    public String getUid(){
        return uid;
    }

    public void setUid(String uid){
        this.uid=uid;
    }

    public String getNickname(){
        return nickname;
    }

    public void setNickname(String nickname){
        this.nickname=nickname;
    }

    public String getSex(){
        return sex;
    }

    public void setSex(String sex){
        this.sex=sex;
    }

    public String getScore(){
        return score;
    }

    public void setScore(String score){
        this.score=score;
    }

    public String getTb(){
        return tb;
    }

    public void setTb(String tb){
        this.tb=tb;
    }

    public int getRanking(){
        return ranking;
    }

    public void setRanking(int ranking){
        this.ranking=ranking;
    }

    public int getMeili(){
        return meili;
    }

    public void setMeili(int meili){
        this.meili=meili;
    }

    public String getTitle(){
        return title;
    }

    public void setTitle(String title){
        this.title=title;
    }

    public String getAvatar(){
        return avatar;
    }

    public void setAvatar(String avatar){
        this.avatar=avatar;
    }
}
