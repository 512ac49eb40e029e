package com.daldavel.module.manager;

/**
 * The one module manager handed to the wrapper activity's onModuleManagerInitialize hook.
 */
public class ModuleManager {
	private static final ModuleManager instance = new ModuleManager();

	public static ModuleManager getInstance() {
		return instance;
	}
}
