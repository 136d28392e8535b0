<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><title>Default levels</title></head>
<body>
<h1>Default levels</h1>
<%@ include file="attributes.jspf" %>
</body></html>
