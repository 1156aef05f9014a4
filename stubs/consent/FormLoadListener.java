// Stand-in for the consent SDK (not served): handed the loaded consent form.
package consent;

import consentform.FormController;

public interface FormLoadListener {
    void onFormLoaded(FormController form);
}
