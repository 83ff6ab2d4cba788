/*
 * Process-wide key-to-object store: a lazily created singleton wrapping one HashMap. It offers
 * plain get and put, getAndClean, which returns a value and removes it in one step, and a live
 * view of the keys.
 */
package com.netease.caipiao.publicserviceimpl;

import com.netease.tech.baseservice.GlobalCacheService;

import java.util.HashMap;
import java.util.Set;

public class GlobalCacheImpl implements GlobalCacheService {
	private static GlobalCacheService instance;

    HashMap<String, Object> cache = new HashMap<String, Object>();
	
	private GlobalCacheImpl() {
		
	}
	
	public static GlobalCacheService getInstance() {
		if(instance == null) {
			instance = new GlobalCacheImpl();
		}
		return instance;
	}
	
	@Override
	public Object get(String key) {
		return cache.get(key);
	}

	@Override
	public void put(String key, Object value) {
		cache.put(key, value);
	}

	@Override
	public Object getAndClean(String key) {
		return cache.remove(key);
	}

    @Override
    public Set<String> keySet() {
        return cache.keySet();
    }
}
