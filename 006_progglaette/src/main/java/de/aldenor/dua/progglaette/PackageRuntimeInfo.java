/*
 * Reports fixed build metadata as constant strings from static methods, so callers need no
 * instance and may call them in any order.
 */
package de.aldenor.dua.progglaette;

public class PackageRuntimeInfo {
	public static String getLicence()
	{
		return("GPL");
	}

	public static String getRelease()
	{
		return("DuA Version 2.0.0");
	}

	public static String getVersion()
	{
		return("2.0.0");
	}

	public static String getRevision()
	{
		return("6a0b88a94970a0b18bee22b8e3169c1dafb674a0");
	}

	public static String getCompileTime()
	{
		return("03.05.2016 11:45:44");
	}

	/**
	 * The dependencies come back as one comma-separated string of package names, which callers
	 * must split themselves.
	 */
	public static String getDependsOnCompiled()
	{
		return("de.aldenor.dav.daf, de.aldenor.dav.dav, de.aldenor.sys.funclib.commandLineArgs, de.aldenor.sys.funclib.debug, de.aldenor.sys.funclib.application, de.aldenor.sys.funclib.operatingMessage, de.aldenor.sys.funclib.bitctrl.dua, de.aldenor.sys.funclib.bitctrl");
	}

	public static String getDependsOnSource()
	{
		return("");
	}

	public static String getDependsOnLib()
	{
		return("");
	}

	public static String getJvmVersion()
	{
		return("1.8");
	}
}
