/*
 * Guice module that binds each of the four webservice interfaces to its implementation class. With
 * these bindings, an @Inject field of one of those interface types, such as the stub in
 * MainActivity, receives the matching implementation.
 */
package com.mm.dss.webservice;

import com.google.inject.AbstractModule;
import com.mm.dss.webservice.module.IDssServiceStub;
import com.mm.dss.webservice.module.IJsonObjectGenerator;
import com.mm.dss.webservice.module.IRequestResultHandler;
import com.mm.dss.webservice.module.IWebserviceStub;
import com.mm.dss.webservice.moduleImp.DssServiceStubImp;
import com.mm.dss.webservice.moduleImp.JsonObjectGeneratorImp;
import com.mm.dss.webservice.moduleImp.RequestResultHandlerImp;
import com.mm.dss.webservice.moduleImp.WebserviceStubImp;

public class DssServiceModule extends AbstractModule {

	@Override
	protected void configure() {
		bind(IJsonObjectGenerator.class).to(JsonObjectGeneratorImp.class);
		bind(IRequestResultHandler.class).to(RequestResultHandlerImp.class);
		bind(IWebserviceStub.class).to(WebserviceStubImp.class);
		bind(IDssServiceStub.class).to(DssServiceStubImp.class);
		
	}

}
