/*
 * Holds one lyric entry: its text plus three public float time fields, with no logic.
 */
package it.com.sylalix.module.voice;

public class LyricObject {
	public float beginTime;
	public float timeline;
	public float endTime;
	public String lrc;
}
