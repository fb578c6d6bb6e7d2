// Stand-in for the antivirus engine SDK's AVLCheckUpdate (the SDK cannot be had). Filled by
// AVLEngine.checkUpdate.
package com.cyroza.engine;

public class AVLCheckUpdate {

	/** 1 when a newer engine is offered; the stand-in engine is never updated, so 0. */
	public int engineUpdate;
	/** Download size in bytes of the engine update. */
	public long engineSize;
	public String engineVersion;
	/** 1 when the server's signature list differs from the installed one, else 0. */
	public int virusLibUpdate;
	/** Download size in bytes of the signature-list archive when virusLibUpdate is 1, else 0. */
	public long virusLibSize;
	/** Version named by the server's signature list. */
	public String virusLibVersion;
}
