<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><title>Edit</title></head>
<body>
<h1>Edit</h1>
<%@ include file="attributes.jspf" %>
</body></html>
