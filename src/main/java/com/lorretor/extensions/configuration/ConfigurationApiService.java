/*
 * Declares the two operations the configuration routes delegate to, one per endpoint; the
 * controller validates each request before the call and each returned response after it.
 */
package com.lorretor.extensions.configuration;

import com.lorretor.extensions.configuration.model.DeleteConfigurationRequest;
import com.lorretor.extensions.configuration.model.DeleteConfigurationResponse;
import com.lorretor.extensions.configuration.model.GetConfigurationStatusRequest;
import com.lorretor.extensions.configuration.model.GetConfigurationStatusResponse;

public interface ConfigurationApiService {
    /**
     * Any exception thrown here is logged by the controller and answered with INTERNAL_ERROR.
     */
    DeleteConfigurationResponse deleteConfiguration(DeleteConfigurationRequest request);

    GetConfigurationStatusResponse getConfigurationStatus(GetConfigurationStatusRequest request);
}
