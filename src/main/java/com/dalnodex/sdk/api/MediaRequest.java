/*
 * Holds one launch request for MediaLauncher: either media items with a start index, or an app
 * target given by package and class, intent action, skyAction JSON or a detail package. The
 * app-target setters set sourceType to APP, and setItems sets it to the first item's type, so
 * whichever setter runs last decides the type. getBytes writes the whole object with Java
 * serialization; the byte[] constructor reads it back, loading only classes that pass
 * isAllowedClass, and copies every field.
 */
package com.dalnodex.sdk.api;

import com.j.a.media.MediaItem;
import com.j.a.media.MediaItem.MediaType2;
import com.j.a.source.PlaySourceKinds.PlaySource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.Map;

public class MediaRequest implements Serializable {

	private static final long serialVersionUID = 1L;
	private String pkgName;
	private String className;
	private String skyAction;
	private String intentAction;
	private String data;
	/**
	 * Extras put on the started intent by buildIntent.
	 */
	private Map<String, String> extras;
	/**
	 * Kept apart from extras and swapped in as extras when the launch is redirected to the detail
	 * package.
	 */
	private Map<String, String> extraMap;
	private MediaItem[] items;
	private int startIndex;
	private String mediaPkg;
	/**
	 * NULL until a setter picks a type.
	 */
	private MediaType2 sourceType = MediaType2.NULL;
	private int flags = 0;
	private boolean forceRestart = false;
	private boolean skipLaunch = false;
	private PlaySource channel = PlaySource.OTHER;
	/**
	 * Alternate target; detailExtra holds a minimum version code of pkgName as a decimal string.
	 */
	private String detailPkg;
	private String detailClass;
	private String detailExtra;

	public String getDetailPkg() {
		return detailPkg;
	}

	public String getDetailClass() {
		return detailClass;
	}

	public String getDetailExtra() {
		return detailExtra;
	}

	public String getPkgName() {
		return pkgName;
	}

	public String getClassName() {
		return className;
	}

	public Map<String, String> getExtras() {
		return extras;
	}

	public int getFlags() {
		return flags;
	}

	public String getSkyAction() {
		return skyAction;
	}

	public String getIntentAction() {
		return intentAction;
	}

	public String getMediaPkg() {
		return mediaPkg;
	}

	public boolean isForceRestart() {
		return forceRestart;
	}

	public MediaItem[] getItems() {
		return items;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public MediaType2 getSourceType() {
		return sourceType;
	}

	public PlaySource getChannel() {
		return channel;
	}

	public boolean isSkipLaunch() {
		return skipLaunch;
	}

	public String getData() {
		return data;
	}

	public MediaRequest() {
		flags = 0;
		startIndex = 0;
		forceRestart = false;
		skipLaunch = false;
	}

	/**
	 * On any failure, including a rejected class, the error is printed and the object keeps its
	 * default field values.
	 */
	public MediaRequest(byte[] bytes) {
		try {
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
					bytes);
			ObjectInputStream objectInputStream = new ObjectInputStream(
					byteArrayInputStream) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc)
						throws IOException, ClassNotFoundException {
					// Runs before each class named in the stream is loaded, so a rejected class
					// stops reading before any object of it is created.
					if (!isAllowedClass(desc.getName())) {
						throw new InvalidClassException(desc.getName(),
								"class not allowed in MediaRequest");
					}
					return super.resolveClass(desc);
				}
			};
			MediaRequest request = (MediaRequest) objectInputStream
					.readObject();
			this.mediaPkg = request.mediaPkg;
			this.className = request.className;
			this.intentAction = request.intentAction;
			this.extras = request.extras;
			this.flags = request.flags;
			this.skipLaunch = request.skipLaunch;
			this.forceRestart = request.forceRestart;
			this.channel = request.channel;
			this.pkgName = request.pkgName;
			this.startIndex = request.startIndex;
			this.items = request.items;
			this.skyAction = request.skyAction;
			this.sourceType = request.sourceType;
			this.data = request.data;
			this.detailPkg = request.detailPkg;
			this.detailClass = request.detailClass;
			this.detailExtra = request.detailExtra;
			this.extraMap = request.extraMap;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static boolean isAllowedClass(String name) {
		String type = name;
		boolean isArray = false;
		while (type.startsWith("[")) {
			type = type.substring(1);
			isArray = true;
		}
		if (isArray) {
			if (type.length() == 1) {
				return true;
			}
			if (type.startsWith("L") && type.endsWith(";")) {
				type = type.substring(1, type.length() - 1);
			}
		}
		int dot = type.lastIndexOf('.');
		String pkg = dot < 0 ? "" : type.substring(0, dot);
		return pkg.equals("java.lang") || pkg.equals("java.util")
				|| type.startsWith("com.dalnodex.sdk.")
				|| type.startsWith("com.j.a.")
				|| type.startsWith("com.obbetia.");
	}

	public void setPkgAndClass(String pkgName, String className) {
		this.pkgName = pkgName;
		this.className = className;
		this.sourceType = MediaType2.APP;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
		this.sourceType = MediaType2.APP;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setIntentAction(String intentAction) {
		this.intentAction = intentAction;
		this.sourceType = MediaType2.APP;
	}

	public void setSkyAction(String skyAction) {
		this.skyAction = skyAction;
		this.sourceType = MediaType2.APP;
	}

	/**
	 * Replaces extras and flags together; MediaLauncher calls it with flags 0 when redirecting.
	 */
	public void setExtrasWithFlags(Map<String, String> extras, int flags) {
		this.extras = extras;
		this.flags = flags;
	}

	/**
	 * mediaPkg is what the players receive as the mediaservice extra.
	 */
	public void setMediaPkg(String pkg, boolean forceRestart) {
		this.mediaPkg = pkg;
		this.forceRestart = forceRestart;
	}

	/**
	 * A null or empty array leaves sourceType unchanged.
	 */
	public void setItems(MediaItem[] items, int index) {
		this.items = items;
		this.startIndex = index;
		if (items != null && items.length > 0) {
			sourceType = items[0].type;
		}
	}

	public void setChannel(PlaySource channel) {
		this.channel = channel;
	}

	/**
	 * launch still runs canStartApp when this is set, but starts nothing.
	 */
	public void markSkipLaunch() {
		this.skipLaunch = true;
	}

	public void setDetail(String pkgName, String className, String extra) {
		this.detailPkg = pkgName;
		this.detailClass = className;
		this.detailExtra = extra;
	}

	/**
	 * Returns null if any exception occurs while writing, for example when a field value cannot be
	 * serialized.
	 */
	public byte[] getBytes() {
		try {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(
					byteArrayOutputStream);
			objectOutputStream.writeObject(this);
			return byteArrayOutputStream.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public Map<String, String> getExtraMap() {
		return extraMap;
	}

	public void setExtraMap(Map<String, String> extraMap) {
		this.extraMap = extraMap;
	}

}
