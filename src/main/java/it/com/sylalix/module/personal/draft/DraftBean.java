/*
 * Serializable record for a saved draft: its file name, whether it is video or voice (differ),
 * ids, and the paths of the MP4 file and the dubbing MP3. Equality depends only on vid and differ,
 * so two drafts with the same vid and kind count as the same draft whatever their paths or names.
 */
package it.com.sylalix.module.personal.draft;

import java.io.Serializable;

public class DraftBean implements Serializable {
	String filename;// mp4文件名
	String differ;// 区分是视频还是语音
	String vid;
	String mp4Path;// mp4路径
	String mp3Path;// mp3路径（配音的）
	String eventid;//配音赛id
	int category;// 配音赛的类型
	String mp3PathSource;

	public String getMp3PathSource() {
		return mp3PathSource;
	}

	public void setMp3PathSource(String mp3PathSource) {
		this.mp3PathSource = mp3PathSource;
	}

	public String getEventid() {
		return eventid;
	}

	public void setEventid(String eventid) {
		this.eventid = eventid;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getDiffer() {
		return differ;
	}

	public void setDiffer(String differ) {
		this.differ = differ;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getMp4Path() {
		return mp4Path;
	}

	public void setMp4Path(String mp4Path) {
		this.mp4Path = mp4Path;
	}

	public String getMp3Path() {
		return mp3Path;
	}

	public void setMp3Path(String mp3Path) {
		this.mp3Path = mp3Path;
	}

	@Override
	public int hashCode() {
		// Every instance returns the same value. This stays consistent with equals, because beans
		// that are equal always share a hash.
		return 31;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		if (!(obj instanceof DraftBean)) {
			return false;
		} else {
			DraftBean other = (DraftBean) obj;
			if (!this.getVid().equals(other.getVid())) {
				return false;
			}
			if (!this.getDiffer().equals(other.getDiffer())) {
				return false;
			}

			return true;
		}
	}
}
