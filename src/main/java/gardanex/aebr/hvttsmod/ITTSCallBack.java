/*
 * Callback interface that receives a reading status code after playback finishes.
 */
package gardanex.aebr.hvttsmod;

public interface ITTSCallBack {
	public void ttsReadStatus(int MagicNum);
}
