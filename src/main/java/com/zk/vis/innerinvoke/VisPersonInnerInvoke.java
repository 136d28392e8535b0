/*
 * Removes visitor-module person records when persons are deleted for real. Every other person
 * lifecycle hook has an empty body, so edits, soft deletes, recovery, dismissal, imports and
 * generic operations leave vis persons unchanged.
 */
package com.zk.vis.innerinvoke;

import com.zk.common.util.Validator;
import com.zk.pers.entity.PersPerson;
import com.zk.pers.innerinvoke.PersPersonInnerInvokeAbstract;
import com.zk.vis.biz.IVisPersonBiz;
import com.zk.vis.entity.VisPerson;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class VisPersonInnerInvoke extends PersPersonInnerInvokeAbstract {
    @Autowired
    private IVisPersonBiz visPersonBiz;

    @Override
    public void edit(PersPerson person, Map<String, Object> map) {

    }

    @Override
    public void delFakeById(Map<String, Object> map) {

    }

    @Override
    public void delRealById(Map<String, Object> map) {
        // The map is expected to carry "ids" as a comma-separated string, e.g. "3,7" gives
        // ["3","7"]. IDs with no vis record are skipped. A piece that is not an int makes parseInt
        // throw partway, after earlier IDs have already been deleted.
        String idString = (String) map.get("ids");
        String[] ids = idString.split(",");
        if (Validator.isNotNull(ids)) {
            for (String personId : ids) {
                VisPerson visPerson = visPersonBiz.get(Integer.parseInt(personId));
                if (Validator.isNotNull(visPerson)) {
                    visPersonBiz.delete(visPerson);
                }
            }
        }
    }

    @Override
    public void updateToRecoverNormal(Map<String, Object> map) {

    }

    @Override
    public void doDimissionById(Map<String, Object> map) {

    }

    @Override
    public void saveImportPerson(Map<String, Object> map) {

    }

    @Override
    public void operaPersonInfo(String method, Map<String, Object> params) {

    }
}
