/*
 * Lists each initialization step with the InitModule subclass that carries it out. createModule
 * builds a new instance of that subclass by reflection, through its no-argument constructor.
 */
package app.init;

public enum ModuleType {
	GetLocation(LocationModule.class),
	GetGcm(GcmModule.class),
	AutoLogin(AutoLoginModule.class),
	AppVersion(AppVersionModule.class),
	PermissionStorage(StoragePermissionModule.class),
	OfflineResponseValidityCheck(OfflineCheckModule.class),
	AdsUmp(AdsConsentStep.class),
	NotificationPermission(NotificationPermissionStep.class);


	private Class moduleClass;

	ModuleType(Class moduleClass) {
		this.moduleClass = moduleClass;
	}

	public InitModule createModule() {
		InitModule module = null;

		// If construction fails the stack trace is printed and null is returned instead of an
		// exception reaching the caller.
		try {
			module = (InitModule)this.moduleClass.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		return module;
	}
}
