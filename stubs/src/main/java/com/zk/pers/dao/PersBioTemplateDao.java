/* Stand-in for the platform's PersBioTemplateDao (the real one is not available). */
package com.zk.pers.dao;

import com.zk.common.dao.generic.BaseDao;
import com.zk.pers.entity.PersBioTemplate;

import org.springframework.stereotype.Repository;

@Repository
public class PersBioTemplateDao extends BaseDao<PersBioTemplate> {
}
