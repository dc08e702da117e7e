package com.norronor.app.ui.tab
