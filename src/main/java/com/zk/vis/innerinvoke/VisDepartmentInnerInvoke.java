/*
 * Mirrors batch department deletion into the visitor module: the string IDs are parsed, the
 * matching vis departments are loaded in one in-query, then deleted and flushed. Saves and edits
 * are ignored.
 */
package com.zk.vis.innerinvoke;

import com.zk.pers.entity.PersDepartment;
import com.zk.pers.innerinvoke.PersDepartmentInnerInvokeAbstract;
import com.zk.vis.biz.IVisDepartmentBiz;
import com.zk.vis.entity.VisDepartment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class VisDepartmentInnerInvoke extends PersDepartmentInnerInvokeAbstract {

    @Autowired
    private IVisDepartmentBiz visDepartmentBiz;

    /**
     * 批量删除部门信息
     * @param ids 实体类ID
     */
    @Override
    public void delByIds(String[] ids) {
        // The set drops duplicate IDs. Integer.valueOf throws NumberFormatException on a
        // non-numeric ID, before anything is deleted.
        Set<Integer> idSet = new HashSet<>();
        //转为Integer型
        for (String id : ids) {
            idSet.add(Integer.valueOf(id));
        }
        // When the biz bean is absent, nothing is deleted.
        if (visDepartmentBiz != null) {
            //使用in查询多个ID的部门
            List<VisDepartment> visDepts = visDepartmentBiz.findIn("id", idSet);
            //删除查到的部门信息
            visDepartmentBiz.delete(visDepts);
            //刷新到数据库
            visDepartmentBiz.flush();
        }
    }

    /**
     * The body is empty, so saving or editing a department changes nothing here.
     */
    @Override
    public void saveAndEditDept(PersDepartment persDepartment) {

    }
}
